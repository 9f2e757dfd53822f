/*
 * Option naming the database used for sample-data sync; getRWDataBase fetches the bean through
 * SpringBean.get, not Application.getBean, and returns the raw value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class SyncRiWaDatabase implements IBookOption {

    @Override
    public String getTitle() {
        return "同步样例数据库设置";
    }

    public static String getRWDataBase(IHandle handle) {
        return SpringBean.get(SyncRiWaDatabase.class).getValue(handle);
    }

}
