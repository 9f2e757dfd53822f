/*
 * On/off setting for the driver's-licence risk check; callers ask the static isOn whether the
 * check applies to their handle instead of reading the value directly.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：开启驾驶人员驾驶证证件风控检测
 */
@Component
public class EnableRiskDriverLicenseCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启驾驶人员驾驶证证件风控检测";
    }

    /**
     * Fetches the registered instance, reads its value for the handle and returns true only when
     * it is exactly "on"; null reads as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskDriverLicenseCheck option = Application.getBean(EnableRiskDriverLicenseCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
