/*
 * Declares an on/off risk option in the customer category whose value goes through the Redis cache
 * of IRiskCacheOption and defaults to "off". The static isOn helpers look up the Spring bean and
 * treat only the exact string "on" as enabled.
 */
package site.obvoro.common.admin.options.risk.gps;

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
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableAPPElectronicFence.class).getValue(handle));
    }

    /**
     * Reads another company's setting by corpNo instead of the handle's own company, so each
     * company has its own cache entry and can hold a different answer.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        return "on".equals(Application.getBean(EnableAPPElectronicFence.class).getOtherValue(handle, corpNo));
    }
}
