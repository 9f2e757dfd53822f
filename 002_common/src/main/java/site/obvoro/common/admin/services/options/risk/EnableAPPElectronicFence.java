/*
 * Registers a customer-category on/off risk option that decides whether mobile-app tracks may be
 * used as reference data for electronic collision checks. Callers use the static isOn helpers,
 * which fetch the bean and compare its stored value with "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.RiskOptionEntity;

@Component
public class EnableAPPElectronicFence implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "允许使用手机App的轨迹作为电子碰撞数据参考";
    }

    @Override
    public RiskOptionEntity.RiskOptionType getOptionType() {
        return RiskOptionEntity.RiskOptionType.开关;
    }

    @Override
    public RiskOptionEntity.RiskCategory getCategory() {
        return RiskOptionEntity.RiskCategory.客户;
    }

    @Override
    public String getDefault() {
        // Starts off, unlike the CX and JT808 track options, so app tracks are ignored until a
        // corporation turns this on.
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableAPPElectronicFence.class).getValue(handle));
    }

    /**
     * Reads another corporation's setting through getOtherValue. Anything but the exact string on,
     * including null, gives false.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        return "on".equals(Application.getBean(EnableAPPElectronicFence.class).getOtherValue(handle, corpNo));
    }

}
