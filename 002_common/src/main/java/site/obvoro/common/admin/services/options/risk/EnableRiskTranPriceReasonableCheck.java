/*
 * Defines a boolean risk switch for the transport-price reasonableness check, built on
 * OptionBoolean. isOn returns true only when the bean's value for the handle is exactly "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.RiskOptionEntity;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableRiskTranPriceReasonableCheck extends OptionBoolean implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "开启运输价格合理性风控检测";
    }

    /**
     * Overrides the category so this switch is grouped with the customer options, like the
     * electronic-fence and track options, instead of using the inherited category.
     */
    @Override
    public RiskOptionEntity.RiskCategory getCategory() {
        return RiskOptionEntity.RiskCategory.客户;
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRiskTranPriceReasonableCheck.class).getValue(handle));
    }

}
