/*
 * Per-user switch allowing regional targets to be maintained.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description("允许进行区域目标维护")
public class AllowMaintainAreaTarget extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许进行区域目标维护";
    }
    
    public static boolean isOn(IHandle handle) {
        // True only for the exact value "on"; null gives false.
        return "on".equals(Application.getBean(AllowMaintainAreaTarget.class).getValue(handle));
    }
    
}
