/*
 * Workflow approver rule that draws candidates from one department-and-position pair, but only
 * when that department is the document's own department (its DeptCode_ option). getList offers
 * each pair from SvrWorkflow.searchDeptPosition. The chosen rule value is JSON holding "dept" and
 * "position", which decodeText builds from a "code-deptName：position" text. getName turns that
 * JSON into a label, using a department-name map cached on the instance.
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
public class WorkflowBasisDept implements WorkflowRuleImpl {
    /**
     * This cache is loaded from DeptEntity on the first getName call and reused for the rest of
     * the prototype-scoped instance's life.
     */
    private LinkedHashMap<String, String> deptInfo;
    private String beanName;

    @Override
    public String title() {
        return "依据单据部门";
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ServiceSign svr = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle);
        DataSet dataOut = svr.dataOut();
        while (dataOut.fetch()) {
            // The full-width colon separating department and position is the same one decodeText
            // splits on.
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
        List<String> userList = new ArrayList<>();
        DataRow row = new DataRow().setJson(value);
        String dept = row.getString("dept");
        // If the configured department differs from the document's DeptCode_, the result is an
        // empty list.
        if (dept.equals(tbInfo.option("DeptCode_"))) {
            // Only active holders of the position count. Sorting by UID_ gives a fixed candidate
            // order, for example UID_ 3, 7, 12.
            userList = EntityMany.open(handle, DeptPositionsEntity.class, where -> where
                    .eq("dept_code_", dept)
                    .eq("position_", row.getString("position"))
                    .eq("status_", true))
                    .stream().sorted((o1, o2) -> o1.getUID_().compareTo(o2.getUID_()))
                    .map(item -> item.getUser_code_())
                    .toList();
        }
        return userList;
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        // Code_ holds the rule's JSON value, e.g. {"dept":"D01","position":"Manager"}.
        DataRow row = new DataRow().setJson(config.getString("Code_"));
        String deptCode = row.getString("dept");
        String position = row.getString("position");
        if (deptInfo == null) {
            deptInfo = EntityMany.open(handle, DeptEntity.class).dataSet()
                    .toMap("Code_", "Name_");
        }
        // An unknown department code falls back to the code itself. For example, D01 with no
        // DeptEntity row gives "D01:Manager".
        return deptInfo.getOrDefault(deptCode, deptCode) + ":" + position;
    }

    @Override
    public String decodeText(String text) {
        // "D01-Sales：Manager" gives {"dept":"D01","deptName":"Sales","position":"Manager"}. Text
        // without "-", or without the full-width colon after it, makes the index access throw
        // ArrayIndexOutOfBoundsException.
        String[] split = text.split("-");
        String[] dept = split[1].split("：");

        DataRow dataRow = new DataRow().setValue("dept", split[0]).setValue("deptName", dept[0]).setValue("position", dept[1]);
        String infoJson = dataRow.json();
        return infoJson;
    }

    public void setBeanName(String name) {
        // getBeanName returns null until this is called.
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
