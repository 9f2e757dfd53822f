/*
 * Matches a workflow scheme by department code and describes it by department name. The names come
 * from a static code-to-name map. getReadme replaces this map with the full list from the workflow
 * department service whenever the map is empty or lacks the configured code. outputModifyUI only
 * loads the code back into a dialog-backed field.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.CodeNameField;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
public class WorkflowSchemeByDept implements WorkflowSchemeImpl {
    private static final String[] Fields = new String[]{DEPT};
    /**
     * Replaced as a whole on each reload rather than updated entry by entry.
     */
    private static Map<String, String> deptMap = new HashMap<String, String>();

    @Override
    public String title() {
        return "部门";
    }

    @Override
    public boolean checkConfirm(IHandle handle, String config, WorkflowData data) {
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
        DataRow row = form.current();
        DataRow tmp = new DataRow().setJson(configJson);
        row.copyValues(tmp, Fields);

        CodeNameField fdDeptCode = new CodeNameField(form, "部门名称", DEPT);
        fdDeptCode.setDialog("showDepartmentDialog");
        fdDeptCode.setReadonly(false);
    }

    @Override
    public String getReadme(IHandle handle, String configJson) {
        DataRow row = new DataRow().setJson(configJson);
        if (Utils.isEmpty(deptMap) || !deptMap.containsKey(row.getString(DEPT))) {
            // Rebuilds the whole map from the service's dept_code_ and dept_name_ columns, not
            // just the missing entry.
            deptMap = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle).dataOut().toMap("dept_code_", "dept_name_");
        }
        String deptName = deptMap.get(row.getString(DEPT));
        // An empty department prints "未设置", and a code still absent after the reload prints "null"
        // through String.format.
        return String.format("部门：%s", row.getString(DEPT).isEmpty() ? "未设置" : deptName);
    }

}
