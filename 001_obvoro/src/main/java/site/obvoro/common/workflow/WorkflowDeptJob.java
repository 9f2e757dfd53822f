/*
 * Workflow approver rule that names one fixed department and position, with no check against the
 * document's department. getList offers each pair from SvrWorkflow.searchDeptPosition. The rule
 * value is JSON holding "dept" and "position", built by decodeText from "code-deptName：position".
 * getName labels it using a department-name map cached on the instance.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.DeptPositionsEntity;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@Scope("prototype")
public class WorkflowDeptJob implements WorkflowRuleImpl {
    /**
     * This cache is filled from DeptEntity on the first getName call and kept for the life of the
     * prototype-scoped instance.
     */
    private LinkedHashMap<String, String> deptInfo;
    private String beanName;
            
    @Override
    public String title() {
        return "指定部门职务";
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ServiceSign svr = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle);
        DataSet dataOut = svr.dataOut();
        while (dataOut.fetch()) {
            // The full-width colon here is the separator decodeText expects.
            var deptPositionName = dataOut.getString("dept_name_") + "：" + dataOut.getString("position_");
            var workflowSelectItemRecord = new WorkflowSelectItemRecord();
            workflowSelectItemRecord.setCode(dataOut.getString("dept_code_"));
            workflowSelectItemRecord.setName(deptPositionName);
            list.add(workflowSelectItemRecord);
        }
        return list;
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        // The value is JSON such as {"dept":"D01","position":"Manager"}.
        DataRow row = new DataRow().setJson(value);
        String deptCode = row.getString("dept");
        String position = row.getString("position");
        // All holders of the pair are loaded, and inactive ones are filtered out in memory rather
        // than in the query. The rest are ordered by UID_.
        return EntityMany.open(handle, DeptPositionsEntity.class, where -> where
                .eq("dept_code_", deptCode)
                .eq("position_", position))
                .stream().filter(item -> item.getStatus_()).sorted((o1, o2) -> o1.getUID_().compareTo(o2.getUID_()))
                .map(item -> item.getUser_code_())
                .toList();
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        // Code_ holds the same JSON that getUserCode receives.
        DataRow row = new DataRow().setJson(config.getString("Code_"));
        String deptCode = row.getString("dept");
        String position = row.getString("position");
        if (deptInfo == null) {
            deptInfo = EntityMany.open(handle, DeptEntity.class).dataSet()
                    .toMap("Code_", "Name_");
        }
        // Unknown department codes fall back to the code itself, e.g. "D01:Manager".
        return deptInfo.getOrDefault(deptCode, deptCode) + ":" + position;
    }

    @Override
    public String decodeText(String text) {
        // "D01-Sales：Manager" becomes {"dept":"D01","deptName":"Sales","position":"Manager"}. A
        // missing "-" or full-width colon throws ArrayIndexOutOfBoundsException.
        String[] split = text.split("-");
        String[] dept = split[1].split("：");

        DataRow dataRow = new DataRow().setValue("dept", split[0]).setValue("deptName", dept[0]).setValue("position", dept[1]);
        String infoJson = dataRow.json();
        return infoJson;
    }

    /**
     * getBeanName returns null until this is called.
     */
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public String getBeanName() {
        return this.beanName;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {

    }
}
