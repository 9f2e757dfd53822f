/*
 * Sales-promotion bundle option, covering buy M get N and volume discounts, exposed as a boolean
 * through isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EanbleSalesPromotion extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用促销包作业模式，用于满足如买M送N，或量大优惠等";
    }

    /**
     * Resolves the bean on each call and treats only the exact value "on" as enabled.
     */
    public static boolean isOn(IHandle handle) {
        EanbleSalesPromotion option = Application.getBean(EanbleSalesPromotion.class);
        return "on".equals(option.getValue(handle));
    }

}
