/*
 * Declares an on/off customer-category risk option that defaults to "on", with its value cached in
 * Redis through IRiskCacheOption. Both isOn helpers fetch the Spring bean and compare the cached
 * string with "on".
 */
package site.obvoro.common.admin.options.risk.gps;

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
        // This option starts enabled, so a company whose stored value is empty reads as on, and
        // that default is then cached for SECONDS like any stored value.
        return "on";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableCXElectronicFence.class).getValue(handle));
    }

    public static boolean isOn(IHandle handle, String corpNo) {
        return "on".equals(Application.getBean(EnableCXElectronicFence.class).getOtherValue(handle, corpNo));
    }
}
