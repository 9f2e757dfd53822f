/*
 * On/off setting for OCR risk checks on vehicle documents; isOn fetches the registered instance
 * and compares its value for the handle with "on".
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：是否开启车辆证件OCR风控检测
 */
public class EnableRiskCarInfoOcrCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "是否开启车辆证件OCR风控检测";
    }

    /**
     * Anything other than the exact string "on", including null, yields false, which callers treat
     * as the check being off.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskCarInfoOcrCheck option = Application.getBean(EnableRiskCarInfoOcrCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
