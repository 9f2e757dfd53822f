/*
 * Defines a risk switch for the vehicle-information check that overrides only the title, so its
 * type, category and default come from IRiskCacheOption. isOn returns true only when the value of
 * the given corporation (getOtherValue) is exactly "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

@Component
public class EnableRiskCarInfoCheck implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "是否开启车辆信息风控检测";
    }

    public static boolean isOn(IHandle handle, String objCode) {
        return "on".equals(Application.getBean(EnableRiskCarInfoCheck.class).getOtherValue(handle, objCode));
    }

    /**
     * Passes the handle's own corporation number into the two-argument form.
     */
    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }
}
