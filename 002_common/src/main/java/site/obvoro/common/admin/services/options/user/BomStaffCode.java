/*
 * User option for the default work-reporting staff member, read through two static value helpers
 * that fetch the bean from the application.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class BomStaffCode implements IUserOption {

    @Override
    public String getTitle() {
        return "默认报工人员";
    }

    public static String value(IHandle handle) {
        return Application.getBean(BomStaffCode.class).getValue(handle);
    }
    /**
     * Overload that reads the option for an explicit userCode instead of the handle's own user, so
     * one user's default can be looked up on behalf of another.
     */
    public static String value(IHandle handle, String userCode) {
        return Application.getBean(BomStaffCode.class).getValue(handle, userCode);
    }
}
