/*
 * On/off setting for the combined loading-point and time, in-transit track and unloading-point and
 * time risk check; isOn reads the value for a handle and compares it with "on".
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：开启装货点及时间、在途轨迹、卸货点及时间风控检测
 */
public class EnableRiskVehicleTrackCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启装货点及时间、在途轨迹、卸货点及时间风控检测";
    }

    /**
     * Any value other than the exact string "on", including null, yields false, which callers
     * treat as the check being off.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskVehicleTrackCheck option = Application.getBean(EnableRiskVehicleTrackCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
