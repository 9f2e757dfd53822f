/*
 * Per-user switch, on by default, allowing a user to enable settlement fleet-leader permission.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowEnablePayee extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许用户启用结算车队长权限";
    }
    
    @Override
    public String getDefault() {
        // The default is "on", so isOn is true whenever getValue yields this default.
        return "on";
    }
    
    public static boolean isOn(IHandle handle) {
        // Compares exactly to "on"; null or any other string gives false.
        return "on".equals(Application.getBean(AllowEnablePayee.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 32;
    }
}
