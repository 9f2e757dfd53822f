/*
 * Matches a scheme on department plus an amount range: the data's department must equal the
 * configured one, and the amount must fall in [min, max) for whichever bounds are set. The config
 * JSON holds the department and the two optional bounds; getConfig writes it and outputModifyUI
 * loads it into the edit form. getReadme names the department through a code-to-name map shared by
 * all instances and prints the bounds with at most two decimals.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.StringField;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.sign.AdminServices;

@Component
public class WorkflowSchemeByDeptAmount implements WorkflowSchemeImpl {
    private final static String[] Fields = new String[]{ DEPT, "min_amount_", "max_amount_" };
    private static Map<String, String> deptMap = new HashMap<>();

    @Override
    public String title() {
        return Lang.as("部门和金额");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        DataRow row = new DataRow().setJson(config);
        String minAmount = row.getString("min_amount_");
        String maxAmount = row.getString("max_amount_");
        String dept = row.getString(DEPT);
        String value = data.option(AMOUNT);
        String dept2 = data.option(DEPT);

        // A department mismatch ends the check before any amount is read.
        if (!dept.equals(dept2)) {
            return false;
        }
        if (!Utils.isEmpty(value) || Utils.isNumeric(value)) {
            // A value that does not parse counts as 0 here.
            double amount = Utils.strToDoubleDef(value, 0);
            // Only an upper bound, and it is exclusive: max 500 accepts 499.99 but not 500.
            if (Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount) && amount < Double.valueOf(maxAmount)) {
                return true;
            }
            // Only a lower bound, and it is inclusive: min 100 accepts 100.
            if (!Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount) && amount >= Double.valueOf(minAmount)) {
                return true;
            }
            // With both bounds, min 100 and max 500 accept 100 up to just under 500.
            // Double.valueOf throws NumberFormatException on a bound that is not a number.
            if (!Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount) && amount >= Double.valueOf(minAmount)
                    && amount < Double.valueOf(maxAmount)) {
                return true;
            }
        }
        // With neither bound set, the department alone decides the match.
        return Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount);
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
        if (row.hasValue(DEPT)) {
            row.setValue("dept__name", row.getString(DEPT));
        }
        CodeNameField fdDeptCode = new CodeNameField(form, Lang.as("部门名称"), DEPT);
        fdDeptCode.setDialog("showDepartmentDialog");
        fdDeptCode.setReadonly(false);

        // The bounds are free text, so checkConfirm parses them only at match time.
        new StringField(form, Lang.as("金额大于等于"), "min_amount_", 6);
        new StringField(form, Lang.as("金额小于"), "max_amount_", 6);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        // The department map is loaded while empty and reloaded when the configured department is
        // not in it.
        if (Utils.isEmpty(deptMap) || !deptMap.containsKey(row.getString(DEPT))) {
            deptMap = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle).dataOut()
                    .toMap("dept_code_", "dept_name_");
        }
        String depName = deptMap.get(row.getString(DEPT));

        // An unset bound prints as an empty string. Under the #.## pattern a stored min of 100.5
        // prints as 100.5 and 100 prints as 100.
        return String.format(Lang.as("部门等于：%s, 金额大于等于：%s, 金额小于：%s"), depName,
                Utils.isEmpty(row.getString("min_amount_")) ? ""
                        : Utils.formatFloat("#.##", row.getDouble("min_amount_")),
                Utils.isEmpty(row.getString("max_amount_")) ? ""
                        : Utils.formatFloat("#.##", row.getDouble("max_amount_")));
    }
}
