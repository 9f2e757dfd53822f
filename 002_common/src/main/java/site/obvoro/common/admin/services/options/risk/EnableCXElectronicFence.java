/*
 * Registers a customer-category on/off risk option that decides whether CX platform tracks may be
 * used as reference data for electronic collision checks. Callers use the static isOn helpers,
 * which fetch the bean and compare its stored value with "on".
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.RiskOptionEntity;

@Component
public class EnableCXElectronicFence implements IRiskCacheOption {

    @Override
    public String getTitle() {
        return "允许使用创想平台的轨迹作为电子碰撞数据参考";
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
        // Starts on, so CX tracks are used unless a corporation explicitly stores a different
        // value.
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableCXElectronicFence.class).getValue(handle));
    }

    /**
     * Reads another corporation's setting through getOtherValue. Anything but the exact string on,
     * including null, gives false.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        return "on".equals(Application.getBean(EnableCXElectronicFence.class).getOtherValue(handle, corpNo));
    }

}
