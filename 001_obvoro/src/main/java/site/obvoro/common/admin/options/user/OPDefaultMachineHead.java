/*
 * Per-user option storing the default machine head.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class OPDefaultMachineHead implements IUserOption {

    @Override
    public String getTitle() {
        return "默认机台长";
    }

    /**
     * Returns the current user's stored string without conversion, through the bean's getValue.
     */
    public static String value(IHandle handle) {
        return Application.getBean(OPDefaultMachineHead.class).getValue(handle);
    }
}
