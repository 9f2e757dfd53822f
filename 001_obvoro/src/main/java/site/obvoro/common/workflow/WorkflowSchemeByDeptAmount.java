/*
 * Matches a scheme when the document's department equals the configured one and its amount falls
 * in the half-open range [min_amount_, max_amount_), where either bound may be left empty. The
 * config JSON holds the department code and both bounds as strings. getReadme resolves the
 * department name through a static map that it reloads from the workflow department service.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.StringField;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
public class WorkflowSchemeByDeptAmount implements WorkflowSchemeImpl {
    /**
     * The bounds are kept as the raw strings typed into the form and parsed with Double.valueOf on
     * every check, so a non-numeric bound throws NumberFormatException there.
     */
    private static final String[] Fields = new String[]{DEPT, "min_amount_", "max_amount_"};
    private static Map<String, String> deptMap = new HashMap<String, String>();


    @Override
    public String title() {
        return "部门和金额";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        DataRow iniConfig = new DataRow().setJson(config);
        String minAmount = iniConfig.getString("min_amount_");
        String maxAmount = iniConfig.getString("max_amount_");
        String dept = iniConfig.getString(DEPT);

        String value = data.option(AMOUNT);
        String dept2 = data.option(DEPT);
        // The department must match before any amount is looked at.
        if (!dept.equals(dept2)) {
            return false;
        }
        if (Utils.isEmpty(value) && !Utils.isNumeric(value)) return false;

        // The option is parsed with 0 passed as the default value.
        double amount = Utils.strToDoubleDef(value, 0);
        // Worked example: with min 1000 and max 5000, amounts of 1000 and 4999.99 match but 5000
        // does not. With only max 5000, every amount below 5000 matches. With only min 1000, every
        // amount from 1000 upward matches.
        if (Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount) && amount < Double.valueOf(maxAmount)) {
            return true;
        } else if (!Utils.isEmpty(minAmount) && Utils.isEmpty(maxAmount)
                && amount >= Double.valueOf(minAmount)) {
            return true;
        } else if (!Utils.isEmpty(minAmount) && !Utils.isEmpty(maxAmount)
                && amount >= Double.valueOf(minAmount) && amount < Double.valueOf(maxAmount)) {
            return true;
        }
        // With both bounds empty no branch applies, so the department alone decides the match.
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
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        row.copyValues(tmp, Fields);

        if (row.hasValue(DEPT)) {
            // Fills the name column of the code-name field with the code itself, since no
            // department name is looked up here.
            row.setValue(DEPT + "_name", row.getString(DEPT));
        }

        CodeNameField fdDeptCode = new CodeNameField(form, "部门名称", DEPT);
        fdDeptCode.setDialog("showDepartmentDialog");
        fdDeptCode.setReadonly(false);

        new StringField(form, "金额大于等于", "min_amount_", 6);
        new StringField(form, "金额小于", "max_amount_", 6);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        // The cache is loaded while empty and reloaded when the configured department is not in it.
        if (Utils.isEmpty(deptMap) || !deptMap.containsKey(row.getString(DEPT))) {
            deptMap = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle).dataOut().toMap("dept_code_", "dept_name_");
        }
        // A code missing from the reloaded map prints as "null", and an empty bound prints as
        // nothing after its label.
        String depName = deptMap.get(row.getString(DEPT));
        return String.format("部门等于：%s, 金额大于等于：%s, 金额小于：%s",
                depName,
                Utils.isEmpty(row.getString("min_amount_")) ? "" : Utils.formatFloat("#.##", row.getDouble("min_amount_")),
                Utils.isEmpty(row.getString("max_amount_")) ? "" : Utils.formatFloat("#.##", row.getDouble("max_amount_"))
        );
    }

}
