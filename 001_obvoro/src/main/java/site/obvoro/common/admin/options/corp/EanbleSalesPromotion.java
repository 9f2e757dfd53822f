/*
 * Boolean book option that switches on a promotion-package work mode, such as buy M get N; isOn
 * fetches the Spring bean and tests its value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EanbleSalesPromotion extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用促销包作业模式，用于满足如买M送N，或量大优惠等";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EanbleSalesPromotion.class);
        // This is an exact, case-sensitive match on "on", and a null value reads as off.
        return "on".equals(option.getValue(handle));
    }
}
