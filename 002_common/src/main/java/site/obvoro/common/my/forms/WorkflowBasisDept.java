/*
 * Workflow rule that picks approvers by the document's department and a position. getList offers
 * department–position pairs from the search service. The stored value is JSON holding dept and
 * position. getUserCode returns active holders of that position only when the dept matches the
 * document's DeptCode_. getName shows the pair with the department name, taken from a map loaded
 * once, and decodeText turns selected text back into the JSON.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.DeptPositionsEntity;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.sign.AdminServices;

@Component
@Scope("prototype")
public class WorkflowBasisDept implements WorkflowRuleImpl {
    /**
     * This map of department code to name is filled on the first getName call and reused
     * afterwards by this prototype instance.
     */
    private LinkedHashMap<String, String> deptInfo;
    private String beanName;

    @Override
    public String title() {
        return Lang.as("依据单据部门");
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ServiceSign svr = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle);
        DataSet dataOut = svr.dataOut();
        while (dataOut.fetch()) {
            // The name joins department and position with a full-width colon, which decodeText
            // splits on. The code carries only the department code.
            String deptPositionName = dataOut.getString("dept_name_") + "：" + dataOut.getString("position_");
            WorkflowSelectItemRecord workflowSelectItemRecord = new WorkflowSelectItemRecord();
            workflowSelectItemRecord.setCode(dataOut.getString("dept_code_"));
            workflowSelectItemRecord.setName(deptPositionName);
            list.add(workflowSelectItemRecord);
        }
        return list;
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        List<String> userList = new ArrayList<>();
        // value is JSON, for example {"dept":"D01","position":"Manager"}.
        DataRow row = new DataRow().setJson(value);
        String dept = row.getString("dept");
        // When the rule's department differs from the document's, the empty list is returned.
        // Otherwise the active holders of the position are sorted by UID_ ascending, which keeps
        // the approver order stable.
        if (dept.equals(tbInfo.option("DeptCode_"))) {
            userList = EntityMany.open(handle, DeptPositionsEntity.class, where -> {
                        where.eq("dept_code_", dept)
                                .eq("position_", row.getString("position"))
                                .eq("status_", true);
                    }).stream()
                    .sorted((o1, o2) -> o1.getUID_().compareTo(o2.getUID_()))
                    .map(item -> item.getUser_code_())
                    .toList();
        }
        return userList;
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        DataRow row = new DataRow().setJson(config.getString("Code_"));
        String deptCode = row.getString("dept");
        String position = row.getString("position");
        if (deptInfo == null) {
            deptInfo = EntityMany.open(handle, DeptEntity.class).dataSet().toMap("Code_", "Name_");
        }
        // An unknown department code falls back to the code itself. The separator here is an ASCII
        // colon.
        return deptInfo.getOrDefault(deptCode, deptCode) + ":" + position;
    }

    @Override
    public String decodeText(String text) {
        // Example: "D01-Sales：Manager" splits on "-" into D01 and "Sales：Manager", then on the
        // full-width colon into Sales and Manager, giving
        // {"dept":"D01","deptName":"Sales","position":"Manager"}.
        String[] split = text.split("-");
        String[] dept = split[1].split("：");
        DataRow dataRow = new DataRow()
                .setValue("dept", split[0])
                .setValue("deptName", dept[0])
                .setValue("position", dept[1]);
        String infoJson = dataRow.json();
        return infoJson;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {

    }

    @Override
    public void setBeanName(String name) {
        beanName = name;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }
}
