/*
 * Workflow approver rule that picks, by position name, the active holders of that position in
 * every department the current user belongs to. getList offers each distinct position from
 * SvrWorkflow.searchDeptPosition. The rule value is the bare position string, so getName and
 * decodeText pass it through with little change.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.entity.DeptPositionsEntity;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@Scope("prototype")
public class WorkflowBasisUser implements WorkflowRuleImpl {
    private String beanName;

    @Override
    public String title() {
        return "依据送签人员部门";
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ServiceSign svrDept = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle);
        // Keying the map on position_ collapses positions repeated across departments into a
        // single choice.
        Map<String, String> positionMap = svrDept.dataOut().toMap("position_", "position_");
        for (String position : positionMap.keySet()) {
            var workflowSelectItemRecord = new WorkflowSelectItemRecord();
            workflowSelectItemRecord.setCode(position);
            workflowSelectItemRecord.setName(position);
            list.add(workflowSelectItemRecord);
        }
        return list;
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        List<String> userList = new ArrayList<>();
        MysqlQuery query = new MysqlQuery(handle);
        // The %s is replaced by the table name p_dept_positions.
        query.add("select dept_code_ from %s", "p_dept_positions");
        // The filter is on the handle's own company and user code, so the candidates depend on who
        // sends the document, not on the document's department.
        query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("user_code_", handle.getUserCode())
                .eq("status_", true)
                .build();
        query.openReadonly();
        // A user with no active department membership gets an empty candidate list.
        if (!query.eof()) {
            List<String> deptList = query.records().stream().map(item -> item.getString("dept_code_")).toList();
            // The value here is the plain position name, not JSON. Holders are sorted by UID_ for
            // a fixed order.
            userList = EntityMany.open(handle, DeptPositionsEntity.class, where -> where
                            .in("dept_code_", deptList)
                            .eq("position_", value)
                            .eq("status_", true))
                    .stream().sorted((o1, o2) -> o1.getUID_().compareTo(o2.getUID_()))
                    .map(item -> item.getUser_code_())
                    .toList();
        }
        return userList;
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        // Code_ already holds the position name, so it serves as the label unchanged.
        return config.getString("Code_");
    }

    @Override
    public String decodeText(String text) {
        // Keeps the part before the first "-". For example, "Manager-Sales" gives "Manager", and
        // text without "-" is returned whole.
        String[] split = text.split("-");
        return split[0];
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
