/*
 * Workflow rule where the approver is a single user picked directly, so the stored value is itself
 * the user code. getList fetches enabled users from the central user service for selection.
 * getName resolves a code through UserList, and decodeText keeps the part of the text before its
 * first dash. Prototype scope gives each bean lookup a fresh instance, so the name set through
 * setBeanName is held per instance.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@Scope("prototype")
public class WorkflowUser implements WorkflowRuleImpl {
    /**
     * Equals the default bean name Spring gives this component, so WorkflowUtils.getRule can fetch
     * it by this id.
     */
    public static final String Id = "workflowUser";
    private String beanName;

    @Override
    public String title() {
        return "指定用户";
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        // List.of rejects null, so a null value throws instead of giving an empty list.
        return List.of(value);
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<WorkflowSelectItemRecord>();
        // Only enabled users are requested, through a remote call made with a CenterToken built
        // from the handle.
        ServiceSign svr = AdminServices.TAppUserInfo.userList.callRemote(new CenterToken(handle),
                DataRow.of("Enabled_", true));
        var dataOut = svr.dataOut();
        while (dataOut.fetch()) {
            var workflowSelectItemRecord = new WorkflowSelectItemRecord();
            workflowSelectItemRecord.setCode(dataOut.getString("Code_"));
            workflowSelectItemRecord.setName(dataOut.getString("Name_"));
            list.add(workflowSelectItemRecord);
        }
        return list;
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        return UserList.getName(config.getString("Code_"));
    }

    @Override
    public String decodeText(String text) {
        // For example, "A01-x" gives "A01", text without a dash comes back whole, and a null text
        // throws.
        String[] split = text.split("-");
        return split[0];
    }

    public void setBeanName(String name) {
        beanName = name;

    }

    @Override
    public String getBeanName() {
        return beanName;
    }
}
