/*
 * On/off setting for the driver ID-card risk check; the static isOn answers for the caller's
 * handle without the caller wiring in the bean.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：开启驾驶人员身份证证件风控检测
 */
@Component
public class EnableRiskDriverIdCardCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启驾驶人员身份证证件风控检测";
    }

    /**
     * Returns true only when the value for this handle equals "on" exactly; a null value gives
     * false instead of an exception because the literal is the receiver.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskDriverIdCardCheck option = Application.getBean(EnableRiskDriverIdCardCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
