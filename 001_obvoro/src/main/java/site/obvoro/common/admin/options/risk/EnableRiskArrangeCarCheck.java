/*
 * On/off setting for the waybill basic-information risk check; isOn reads the value for the
 * caller's handle so callers never hold the instance themselves.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：运单基本信息风控检测
 */
@Component
public class EnableRiskArrangeCarCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "开启运单基本信息风控检测";
    }

    /**
     * Gets the registered instance through Application.getBean, then returns true only when the
     * value is exactly "on", so null, "ON" or "off" all count as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskArrangeCarCheck option = Application.getBean(EnableRiskArrangeCarCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
