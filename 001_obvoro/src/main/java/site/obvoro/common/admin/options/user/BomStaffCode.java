/*
 * Per-user option storing the default person recorded on work reports.
 */
package site.obvoro.common.admin.options.user;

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

    /**
     * Returns the current user's stored string unchanged, through the bean's getValue.
     */
    public static String value(IHandle handle) {
        return Application.getBean(BomStaffCode.class).getValue(handle);
    }
}
