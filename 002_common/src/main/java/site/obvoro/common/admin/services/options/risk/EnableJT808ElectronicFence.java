/*
 * Registers a customer-category on/off risk option that decides whether hardware GPS tracks may be
 * used as reference data for electronic collision checks. Callers use the static isOn helpers,
 * which fetch the bean and compare its stored value with "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.RiskOptionEntity;

@Component
public class EnableJT808ElectronicFence implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "允许使用硬件GPS的轨迹作为电子碰撞数据参考";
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
        // Starts on, matching the CX option, so GPS tracks count unless a corporation stores
        // another value.
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableJT808ElectronicFence.class).getValue(handle));
    }

    /**
     * Reads another corporation's setting through getOtherValue. Anything but the exact string on,
     * including null, gives false.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        return "on".equals(Application.getBean(EnableJT808ElectronicFence.class).getOtherValue(handle, corpNo));
    }

}
