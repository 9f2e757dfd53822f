/*
 * On/off setting for the driver-information risk check; isOn is the single entry point callers use
 * to ask whether the check applies to their handle.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：开启司机信息风控检测
 */
@Component
public class EnableRiskDriverInfoCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启司机信息风控检测";
    }

    /**
     * Looks up the instance through Application.getBean on each call, then compares its value with
     * "on"; null or differently cased text reads as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskDriverInfoCheck option = Application.getBean(EnableRiskDriverInfoCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
