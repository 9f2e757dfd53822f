/*
 * Matches a scheme on a driver reimbursement type plus an optional amount range [min, max). The
 * config stores the type as a number, which the option field and getReadme tie to the constants of
 * the nested enum. getConfig keeps those three fields and outputModifyUI reloads them into the
 * form. checkConfirm tests the type first and then the amount; getReadme prints the type name and
 * the bounds.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@Component
public class WorkflowSchemeByReimburseType implements WorkflowSchemeImpl {
    /**
     * Constant order fixes the stored number of each type, so reordering the constants changes
     * what saved configs mean.
     */
    public enum ReimburseType {
        调度, // 0
        机务, // 1
        安全 // 2
    }

    private final static String[] Fields = new String[] { REIMBURSETYPE, "min_amount_", "max_amount_" };

    @Override
    public String title() {
        return Lang.as("费用报销类别和金额");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {

        DataRow row = new DataRow().setJson(config);
        String minAmount = row.getString("min_amount_");
        String maxAmount = row.getString("max_amount_");
        int reimburseType = row.getInt(REIMBURSETYPE);
        String amount = data.option(AMOUNT);
        String value = data.option(REIMBURSETYPE);

        // The type only rejects when the data carries a numeric type option. Option "1" against
        // config 2 fails, but an empty or non-numeric option skips the type test and goes on to
        // the amount.
        if (!Utils.isEmpty(value) && Utils.isNumeric(value) && !value.equals(String.valueOf(reimburseType))) {
            return false;
        }

        // With no bounds set, the type alone decides.
        if (Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount)) {
            return true;
        }

        // A missing or unparsable amount counts as 0, so it passes a max-only range with a
        // positive max and fails a positive min.
        double checkAmiunt = Utils.strToDoubleDef(amount, 0);

        if (Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount) && checkAmiunt < Double.valueOf(maxAmount)) {
            return true;
        }
        if (!Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount) && checkAmiunt >= Double.valueOf(minAmount)) {
            return true;
        }
        if (!Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount) && checkAmiunt >= Double.valueOf(minAmount)
                && checkAmiunt < Double.valueOf(maxAmount)) {
            return true;
        }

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
        // 数据提取
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        row.copyValues(tmp, Fields);
        // Offers the enum constants as the choices for the stored type number.
        new OptionField(form, Lang.as("司机报销类别"), REIMBURSETYPE, 6)
                .copyValues(ReimburseType.values());

        new StringField(form, Lang.as("金额大于等于"), "min_amount_", 6);
        new StringField(form, Lang.as("金额小于"), "max_amount_", 6);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        return String.format(Lang.as("司机报销类别等于：%s, 金额大于等于：%s, 金额小于：%s"),
                row.hasValue(REIMBURSETYPE)
                        ? row.getEnum(REIMBURSETYPE, ReimburseType.class).name()
                        : Lang.as("暂未设置"),
                Utils.isEmpty(row.getString("min_amount_")) ? ""
                        : Utils.formatFloat("#.##", row.getDouble("min_amount_")),
                Utils.isEmpty(row.getString("max_amount_")) ? ""
                        : Utils.formatFloat("#.##", row.getDouble("max_amount_")));
    }
}
