/*
 * Defines a boolean risk switch for breaks in a vehicle's historical track, inheriting its type
 * and default from OptionBoolean. isOn returns true only when the bean's value for the handle is
 * exactly "on", never for null.
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableRiskVehicleTrackPointCheck extends OptionBoolean implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "开启车辆历史轨迹断点风控检测";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRiskVehicleTrackPointCheck.class).getValue(handle));
    }

}
