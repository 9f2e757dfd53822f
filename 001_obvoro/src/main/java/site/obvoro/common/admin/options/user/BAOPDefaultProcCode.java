/*
 * Per-user option holding the default process used for material picking and work reporting.
 */
package site.obvoro.common.admin.options.user;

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

    /**
     * Static shortcut that returns the current user's raw stored value from the registered bean.
     */
    public static String value(IHandle handle) {
        return Application.getBean(BAOPDefaultProcCode.class).getValue(handle);
    }
}
