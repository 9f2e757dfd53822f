/*
 * Workflow rule that picks approvers by position within the departments of the user sending the
 * document. getList offers each distinct position from the department–position search, using the
 * position text as both code and name. getUserCode looks up the sender's active departments and
 * returns the active holders of the chosen position in any of them, ordered by UID_.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptPositionsEntity;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.sign.AdminServices;

@Component
@Scope("prototype")
public class WorkflowBasisUser implements WorkflowRuleImpl {

    private String beanName;

    @Override
    public String title() {
        return Lang.as("依据送签人员部门");
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ServiceSign svrDept = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle);
        // Keying the map by position_ collapses a position held in several departments into one
        // entry.
        Map<String, String> positionMap = svrDept.dataOut().toMap("position_", "position_");
        for (String position : positionMap.keySet()) {
            WorkflowSelectItemRecord workflowSelectItemRecord = new WorkflowSelectItemRecord();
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
        // The sender's departments come from the handle's corp and user code, limited to active
        // assignments.
        query.add("select dept_code_ from %s", "p_dept_positions");
        query.addWhere()
                .eq("corp_no_", handle.getCorpNo())
                .eq("user_code_", handle.getUserCode())
                .eq("status_", true)
                .build();
        query.openReadonly();
        // A sender with no active department assignment gets an empty list.
        if (!query.eof()) {
            List<String> deptList = query.records().stream()
                    .map(item -> item.getString("dept_code_"))
                    .toList();
            // All of the sender's departments are searched at once. For example, a sender in D01
            // and D02 with value Manager yields the managers of both, sorted by UID_ ascending.
            userList = EntityMany.open(handle, DeptPositionsEntity.class, where -> {
                        where.in("dept_code_", deptList)
                                .eq("position_", value)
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
        // The stored code is the position text itself, so it is shown unchanged.
        return config.getString("Code_");
    }

    @Override
    public String decodeText(String text) {
        // Keeps the text before the first "-", so "Manager-xyz" becomes Manager.
        String[] split = text.split("-");
        return split[0];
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
