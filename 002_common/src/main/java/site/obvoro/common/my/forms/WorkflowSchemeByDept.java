/*
 * Decides whether a workflow scheme applies by matching one configured department code against the
 * department option of the submitted data. getConfig keeps only the department field of the input
 * row as JSON, and outputModifyUI loads that JSON back into the edit form with a department
 * dialog. checkConfirm and getReadme both read that JSON again. The readme resolves the code to a
 * name through a code-to-name map shared by every instance and fetched from the workflow admin
 * service.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.CodeNameField;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.sign.AdminServices;

@Component
public class WorkflowSchemeByDept implements WorkflowSchemeImpl {
    private static final String[] Fields = {DEPT};
    /**
     * Code-to-name cache, replaced whole rather than merged on each reload.
     */
    private static Map<String, String> deptMap = new HashMap<>();

    @Override
    public String title() {
        return Lang.as("部门");
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
        // String.equals gives false when the data carries no department option, so such data never
        // matches.
        return new DataRow().setJson(config).getString(DEPT).equals(data.option(DEPT));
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

        CodeNameField fdDeptCode = new CodeNameField(form, Lang.as("部门名称"), DEPT);
        fdDeptCode.setDialog("showDepartmentDialog");
        fdDeptCode.setReadonly(false);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        if (Utils.isEmpty(deptMap) || !deptMap.containsKey(row.getString(DEPT))) {
            deptMap = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle).dataOut().toMap("dept_code_", "dept_name_");
        }
        String deptName = deptMap.get(row.getString(DEPT));
        return String.format(Lang.as("部门：%s"),
                row.getString(DEPT).isEmpty() ? Lang.as("未设置") : deptName);
    }

}
