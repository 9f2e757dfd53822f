/*
 * Base contract for risk-control settings: by default each option is an on/off switch (开关) in the
 * 网货 category with default "on". Its stored value is read from RiskOptionEntity, keyed by the
 * option key.
 */
package site.obvoro.common.admin.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;
import cn.cerc.mis.ado.EntityOne;

import site.obvoro.common.admin.entity.RiskOptionEntity;

public interface IRiskOption extends IOption {
    default RiskOptionEntity.RiskOptionType getOptionType() {
        return RiskOptionEntity.RiskOptionType.开关;
    }

    default RiskOptionEntity.RiskCategory getCategory() {
        return RiskOptionEntity.RiskCategory.网货;
    }

    @Override
    default String getDefault() {
        return "on";
    }

    /**
     * Opens the row for this option's key; when no row exists it returns getDefault(), so an
     * option that was never saved reads as "on" unless getDefault is overridden.
     */
    default String getValue(IHandle handle) {
        EntityOne<RiskOptionEntity> options = EntityOne.open(handle, RiskOptionEntity.class,
                this.getKey());
        if (options.isEmpty())
            return getDefault();
        else
            return options.get().getValue_();
    }

    /**
     * Same lookup as getValue, but it opens Ix_CorpNo_Code with the given corpNo as well as the
     * key, so a caller can read another company's setting; a missing row also falls back to
     * getDefault().
     */
    default String getOtherValue(IHandle handle, String corpNo) {
        EntityOne<RiskOptionEntity.Ix_CorpNo_Code> options = EntityOne.open(handle,
                RiskOptionEntity.Ix_CorpNo_Code.class, corpNo, this.getKey());
        if (options.isEmpty())
            return getDefault();
        else
            return options.get().getValue_();
    }
}
