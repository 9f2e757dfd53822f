/*
 * On/off setting for comparing vehicle track points with the unloading point, grouped under the 客户
 * category; isOn tests the value for a handle against "on".
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.RiskOptionEntity;
import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：开启车辆轨迹点与卸货点风控检测
 */
@Component
public class EnableRiskVehicleUnloadTrackCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启车辆轨迹点与卸货点风控检测";
    }

    /**
     * Overrides the inherited category so this switch is grouped under 客户, alongside the
     * loading-track switch, rather than under the interfaces' default.
     */
    @Override
    public RiskOptionEntity.RiskCategory getCategory() {
        return RiskOptionEntity.RiskCategory.客户;
    }

    /**
     * True only when the value read for this handle is exactly "on"; because the literal is the
     * receiver, a null value gives false instead of throwing.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskVehicleUnloadTrackCheck option = Application.getBean(EnableRiskVehicleUnloadTrackCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
