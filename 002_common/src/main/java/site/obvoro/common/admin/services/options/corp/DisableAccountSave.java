/*
 * Declares a company setting whose title asks to forbid all users from saving their account name
 * on a computer.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DisableAccountSave implements IBookOption {

    @Override
    public String getTitle() {
        return "禁止所有用户在电脑上保存帐号";
    }

    /**
     * Looks up the container-managed instance and returns its raw stored string unchanged, so
     * callers must interpret the value themselves.
     */
    public static String value(IHandle handle) {
        DisableAccountSave option = Application.getBean(DisableAccountSave.class);
        return option.getValue(handle);
    }

}
