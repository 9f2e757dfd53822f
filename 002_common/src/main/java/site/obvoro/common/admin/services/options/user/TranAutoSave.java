/*
 * User option for automatic saving of documents, whose default is "0".
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class TranAutoSave implements IUserOption {

    @Override
    public String getTitle() {
        return "单据自动保存";
    }

    /**
     * Returns the stored string unparsed, so callers must convert it; unlike the price options,
     * the bean is looked up without the handle.
     */
    public static String getSecond(IHandle child) {
        TranAutoSave bean = Application.getBean(TranAutoSave.class);
        return bean.getValue(child);
    }

    @Override
    public String getDefault() {
        return "0";
    }

}
