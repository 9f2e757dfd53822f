/*
 * Spring-managed user option whose title names the default process for material picking and work
 * reporting; the static value method fetches the bean from the application and returns the value
 * stored for the handle's user.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class BAOPDefaultProcCode implements IUserOption {

    @Override
    public String getTitle() {
        return "领料\\报工默认制程";
    }

    public static String value(IHandle handle) {
        return Application.getBean(BAOPDefaultProcCode.class).getValue(handle);
    }
}
