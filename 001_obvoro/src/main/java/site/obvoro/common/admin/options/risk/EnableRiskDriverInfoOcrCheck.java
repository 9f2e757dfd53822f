/*
 * On/off setting for OCR risk checks on driver documents; isOn reads the value for the given
 * handle and compares it with "on".
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import site.obvoro.common.admin.options.risk.gps.IRiskCacheOption;
import site.obvoro.common.core.other.OptionBoolean;

/**
 * 配置：是否开启司机证件OCR风控检测
 */
public class EnableRiskDriverInfoOcrCheck extends OptionBoolean implements IRiskCacheOption {
    @Override
    public String getTitle() {
        return "是否开启司机证件OCR风控检测";
    }

    /**
     * True only for the exact lowercase "on"; null and every other string, such as "off" or "ON",
     * give false.
     */
    public static boolean isOn(IHandle handle) {
        EnableRiskDriverInfoOcrCheck option = Application.getBean(EnableRiskDriverInfoOcrCheck.class);
        return "on".equals(option.getValue(handle));
    }
}
