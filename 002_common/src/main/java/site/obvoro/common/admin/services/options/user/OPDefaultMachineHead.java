/*
 * User option for the user's default machine head, returned as a plain string by a static value
 * helper.
 */
package site.obvoro.common.admin.services.options.user;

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

    public static String value(IHandle handle) {
        return Application.getBean(OPDefaultMachineHead.class).getValue(handle);
    }
}
