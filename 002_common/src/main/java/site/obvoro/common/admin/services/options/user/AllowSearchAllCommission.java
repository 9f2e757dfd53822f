/*
 * Per-user switch deciding whether others' sales commissions may be viewed.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowSearchAllCommission extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "是否允许查看他人销售提成";
    }
    
    public static boolean isOn(IHandle handle) {
        // Looks up the Spring bean and tests its value against "on"; null or any other string
        // means not allowed.
        return "on".equals(Application.getBean(AllowSearchAllCommission.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 26;
    }
}
