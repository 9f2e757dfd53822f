/*
 * Defines a boolean risk switch for the driver's professional-qualification certificate check,
 * inheriting its type and default from OptionBoolean. isOn returns true only when the bean's value
 * for the handle is exactly "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableRiskDriverQualificationCheck extends OptionBoolean implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "开启驾驶人员从业资格证证件风控检测";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRiskDriverQualificationCheck.class).getValue(handle));
    }

}
