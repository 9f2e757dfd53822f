/*
 * Declares a customer-category on/off risk option, enabled by default. IRiskCacheOption reads its
 * value from Redis first and from the inherited option lookup only on a miss.
 */
package site.obvoro.common.admin.options.risk.gps;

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
        // An empty stored value resolves to this "on", which is written to Redis for SECONDS, so a
        // value changed elsewhere is seen only after the key expires or clearCache removes it.
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableJT808ElectronicFence.class).getValue(handle));
    }

    public static boolean isOn(IHandle handle, String corpNo) {
        return "on".equals(Application.getBean(EnableJT808ElectronicFence.class).getOtherValue(handle, corpNo));
    }
}
