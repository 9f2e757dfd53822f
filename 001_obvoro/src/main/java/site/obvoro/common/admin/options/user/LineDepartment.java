/*
 * Per-user option storing the user's default department.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class LineDepartment implements IUserOption {

    @Override
    public String getTitle() {
        return "默认部门";
    }

    /**
     * Gets the bean through the application context directly instead of Application.getBean, then
     * returns the current user's raw value.
     */
    public static String value(IHandle handle) {
        return Application.getContext().getBean(LineDepartment.class).getValue(handle);
    }
}
