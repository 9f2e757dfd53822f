/*
 * Defines a boolean risk switch for vehicle-document OCR checks on top of OptionBoolean. isOn
 * looks up this class through Application.getBean and returns true only for the exact value "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import site.obvoro.common.admin.services.OptionBoolean;

public class EnableRiskCarInfoOcrCheck extends OptionBoolean implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "是否开启车辆证件OCR风控检测";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRiskCarInfoOcrCheck.class).getValue(handle));
    }
}
