/*
 * Declares an OptionBoolean-based user option at index 8. isOn resolves the Spring bean and reads
 * the user's value, counting only the exact string "on" as enabled, so a null value or any other
 * text means off.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowCouponInput extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许在零售销售时给与客户临时优惠（一般授权于店长）";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowCouponInput.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 8;
    }
}
