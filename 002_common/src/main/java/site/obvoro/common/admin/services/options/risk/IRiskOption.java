/*
 * Reads a company's risk option from RiskOptionEntity, either through the handle or by a given
 * company code, and returns the default when no record exists. The defaults make the option an
 * "on" switch in category 网货; implementations may override any of them.
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.mis.ado.EntityOne;

import site.obvoro.common.admin.entity.RiskOptionEntity;

// 风控选项，从数据库读取设定值，没有时使用默认值
public interface IRiskOption extends IOption {

    // 选项类型，默认开关，如果有其它类型，可另行定义
    default RiskOptionEntity.RiskOptionType getOptionType() {
        return RiskOptionEntity.RiskOptionType.开关;
    }

    // 此项风控的所属分类
    default RiskOptionEntity.RiskCategory getCategory() {
        return RiskOptionEntity.RiskCategory.网货;
    }

    // 默认开关置为开
    @Override
    default String getDefault() {
        return "on";
    }

    // 从数据库中直接获取当前企业的自已设定值，没有使用默认值
    default String getValue(IHandle handle) {
        var one = EntityOne.open(handle, RiskOptionEntity.class, this.getKey());
        if (one.isEmpty())
            return this.getDefault();
        return one.get().getValue_();
    }

    // 从数据库中获取其它企业的自已设定值，没有使用默认值
    default String getOtherValue(IHandle handle, String corpNo) {
        // Looks up by company code and option key through the Ix_CorpNo_Code index class; a stored
        // empty value is returned as is.
        var one = EntityOne.open(handle, RiskOptionEntity.Ix_CorpNo_Code.class, corpNo, this.getKey());
        if (one.isEmpty())
            return this.getDefault();
        return one.get().getValue_();
    }

}
