/*
 * Defines a boolean risk switch covering the loading point and time, in-transit track, and
 * unloading point and time, built on OptionBoolean. isOn returns true only for the exact value
 * "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import site.obvoro.common.admin.services.OptionBoolean;

public class EnableRiskVehicleTrackCheck extends OptionBoolean implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "开启装货点及时间、在途轨迹、卸货点及时间风控检测";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRiskVehicleTrackCheck.class).getValue(handle));
    }
}
