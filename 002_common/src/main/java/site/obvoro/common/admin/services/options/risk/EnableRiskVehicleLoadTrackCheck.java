/*
 * Defines a boolean risk switch that compares vehicle track points with the loading point, built
 * on OptionBoolean. isOn returns true only when the bean's value is exactly "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.RiskOptionEntity;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableRiskVehicleLoadTrackCheck extends OptionBoolean implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "开启车辆轨迹点与装货点风控检测";
    }

    /**
     * Overrides the category so this switch is grouped with the customer options, alongside the
     * unloading-point counterpart, instead of using the inherited category.
     */
    @Override
    public RiskOptionEntity.RiskCategory getCategory() {
        return RiskOptionEntity.RiskCategory.客户;
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRiskVehicleLoadTrackCheck.class).getValue(handle));
    }

}
