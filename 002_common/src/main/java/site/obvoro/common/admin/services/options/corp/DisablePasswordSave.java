/*
 * Declares a company setting whose title asks to forbid all users from saving their password on a
 * computer.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DisablePasswordSave implements IBookOption {

    @Override
    public String getTitle() {
        return "禁止所有用户在电脑上保存密码";
    }

    /**
     * Fetches the registered bean and hands back the raw string from getValue; no on/off
     * conversion happens here.
     */
    public static String value(IHandle handle) {
        DisablePasswordSave option = Application.getBean(DisablePasswordSave.class);
        return option.getValue(handle);
    }

}
