/*
 * Declares an OptionBoolean-based user option at index 32. isOn compares the value read through
 * the Spring bean with "on".
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowEnablePayee extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许用户启用结算车队长权限";
    }

    @Override
    public String getDefault() {
        // Overrides getDefault to return "on" instead of inheriting the default that OptionBoolean
        // would otherwise supply.
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowEnablePayee.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 32;
    }

}
