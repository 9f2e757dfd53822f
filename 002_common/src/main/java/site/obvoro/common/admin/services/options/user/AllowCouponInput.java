/*
 * Per-user switch for granting temporary customer discounts in retail sales, read through isOn.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowCouponInput extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许在零售销售时给与客户临时优惠（一般授权于店长）";
    }
    
    public static boolean isOn(IHandle handle) {
        // Fetches the Spring bean and compares its value exactly to "on"; null or "off" gives
        // false.
        return "on".equals(Application.getBean(AllowCouponInput.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 8;
    }
}
