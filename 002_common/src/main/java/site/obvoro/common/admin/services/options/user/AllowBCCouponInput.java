/*
 * Per-user switch for granting temporary customer discounts in wholesale sales, read through isOn.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowBCCouponInput extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许在批发销售时给与客户临时优惠（一般授权于店长）";
    }

    public static boolean isOn(IHandle handle) {
        // Looks up the Spring bean and compares its value to "on"; null or any other string gives
        // false.
        return "on".equals(Application.getBean(AllowBCCouponInput.class).getValue(handle));
    }
    
    @Override
    public int getIndex() {
        return 10;
    }
}
