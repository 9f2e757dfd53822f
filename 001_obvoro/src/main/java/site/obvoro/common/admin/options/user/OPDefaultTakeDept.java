/*
 * Per-user option holding the department that work reports are sent to by default.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class OPDefaultTakeDept implements IUserOption {

    @Override
    public String getTitle() {
        return "报工默认转至部门";
    }

    /**
     * Returns the current user's stored value unchanged, looked up through the registered bean.
     */
    public static String value(IHandle handle) {
        return Application.getBean(OPDefaultTakeDept.class).getValue(handle);
    }
}
