/*
 * Declares a user option that inherits its boolean behaviour from OptionBoolean and reports index
 * 10. isOn fetches the Spring bean and checks whether the user's value equals "on", so null or any
 * other text reads as off.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowBCCouponInput extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许在批发销售时给与客户临时优惠（一般授权于店长）";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowBCCouponInput.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 10;
    }
}
