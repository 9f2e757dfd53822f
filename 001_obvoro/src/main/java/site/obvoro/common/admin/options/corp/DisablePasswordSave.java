/*
 * Declares a Spring-managed book option whose title is about forbidding all users from saving
 * passwords on their computers; the static value method returns that option's raw setting for the
 * handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DisablePasswordSave implements IBookOption {

    @Override
    public String getTitle() {
        return "禁止所有用户在电脑上保存密码";
    }

    public static String value(IHandle handle) {
        DisablePasswordSave service = Application.getBean(DisablePasswordSave.class);
        return service.getValue(handle);
    }
}
