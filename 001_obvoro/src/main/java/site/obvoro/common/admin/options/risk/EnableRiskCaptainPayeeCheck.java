/*
 * On/off setting for the fleet-captain tax-free allowance risk check; callers test it through the
 * static isOn rather than fetching the bean themselves.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：开启车队长免税额度风控检测
 */
@Component
public class EnableRiskCaptainPayeeCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启车队长免税额度风控检测";
    }

    /**
     * The comparison is written as "on".equals(...), so a null value gives false instead of
     * throwing; any text other than the exact lowercase "on" reads as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskCaptainPayeeCheck option = Application.getBean(EnableRiskCaptainPayeeCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
