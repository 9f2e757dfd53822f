/*
 * Declares an OptionBoolean-based user option with a Description matching its title. It has no
 * getIndex override, so its index comes from the inherited types. isOn checks the bean's value for
 * "on".
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("允许进行区域目标维护")
public class AllowMaintainAreaTarget extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许进行区域目标维护";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowMaintainAreaTarget.class).getValue(handle));
    }

}
