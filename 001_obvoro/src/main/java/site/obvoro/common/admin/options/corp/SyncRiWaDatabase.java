/*
 * Book option holding the SyncRiWaDatabase setting; getRWDataBase returns its raw value for a
 * handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class SyncRiWaDatabase implements IBookOption {
    @Override
    public String getTitle() {
        return "同步日瓦数据库设置";
    }

    /**
     * Resolves the bean through the application context instead of Application.getBean, then
     * returns the value unparsed.
     */
    public static String getRWDataBase(IHandle handle) {
        SyncRiWaDatabase conf = Application.getContext().getBean(SyncRiWaDatabase.class);
        return conf.getValue(handle);
    }
}
