/*
 * Matches a scheme on a reimbursement type and an optional half-open amount range [min_amount_,
 * max_amount_). The type is read from the config as an integer and compared with the document's
 * option as text. The amount bounds then apply unless both are empty. The edit form offers the
 * ReimburseType constants as choices, and getReadme maps the stored value back to a constant name.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
public class WorkflowSchemeByReimburseType implements WorkflowSchemeImpl {
    private static final String[] Fields = new String[]{REIMBURSETYPE, "min_amount_", "max_amount_"};

    /**
     * Its constants are the only type choices the form offers and the only names getReadme can
     * show.
     */
    public enum ReimburseType {
        调度, 机务, 安全
    }

    @Override
    public String title() {
        return "费用报销类别和金额";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        DataRow iniConfig = new DataRow().setJson(config);
        String minAmount = iniConfig.getString("min_amount_");
        String maxAmount = iniConfig.getString("max_amount_");
        int reimburseType = iniConfig.getInt(REIMBURSETYPE);

        String amount = data.option(AMOUNT);
        String value = data.option(REIMBURSETYPE);

        // Only a non-empty numeric option that differs rejects the scheme. For example, with
        // config type 1, option "2" fails, while an empty option goes on to the amount check.
        if (!Utils.isEmpty(value) && Utils.isNumeric(value) && !value.equals(String.valueOf(reimburseType))) {
            return false;
        }

        // With no bounds the type check alone decides, before the amount is read.
        if (Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount)) {
            return true;
        }

        // The amount is read with 0 as the default value, so with only max 100 set, a document
        // without an amount counts as 0 and matches.
        double checkAmiunt = Utils.strToDoubleDef(amount, 0);

        if (Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount) && checkAmiunt < Double.valueOf(maxAmount)) {
            return true;
        } else if (!Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount)
                && checkAmiunt >= Double.valueOf(minAmount)) {
            return true;
        } else if (!Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount)
                && checkAmiunt >= Double.valueOf(minAmount) && checkAmiunt < Double.valueOf(maxAmount)) {
            return true;
        }
        // Reached when some bound is set and the amount lies outside it, for example min 500 with
        // an amount of 499.
        return false;
    }

    @Override
    public String getConfig(DataRow input) {
        DataRow result = new DataRow();
        result.copyValues(input, Fields);
        return result.json();
    }

    @Override
    public void outputModifyUI(UIFormEdit form, String configJson) {
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        row.copyValues(tmp, Fields);

        OptionField reimburseTypes = new OptionField(form, "司机报销类别", REIMBURSETYPE, 6);
        reimburseTypes.copyValues(ReimburseType.values());
        new StringField(form, "金额大于等于", "min_amount_", 6);
        new StringField(form, "金额小于", "max_amount_", 6);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        // An unset type prints "暂未设置", and an empty bound prints as nothing after its label.
        return String.format("司机报销类别等于：%s, 金额大于等于：%s, 金额小于：%s",
                row.hasValue(REIMBURSETYPE) ? row.getEnum(REIMBURSETYPE, ReimburseType.class).name() :
                        "暂未设置",
                Utils.isEmpty(row.getString("min_amount_")) ? "" : Utils.formatFloat("#.##",
                        row.getDouble("min_amount_")),
                Utils.isEmpty(row.getString("max_amount_")) ? "" : Utils.formatFloat("#.##",
                        row.getDouble("max_amount_"))
        );
    }

}
