/*
 * Approval rule that sends a workflow step to one explicitly chosen user. getList offers the
 * enabled users, fetched from the remote user-list service under a center token, as selectable
 * items, and getUserCode returns whichever code was picked as the single approver. getName and
 * outputModifyUI work on a per-user configuration row holding the account and its superior: the
 * first summarises it as text and the second builds its edit form. Prototype scope gives each bean
 * lookup a fresh instance, whose beanName Spring sets through BeanNameAware.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.StringField;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@Scope("prototype")
public class WorkflowParentUser implements WorkflowRuleImpl {
    public static final String Id = "workflowParentUser";
    private String beanName;

    @Override
    public String title() {
        return "指定上级用户";
    }

    @Override
    public List<String> getUserCode(IHandle handle, String code, WorkflowData data) {
        // The picked code is itself the approver; handle and data are not consulted, and List.of
        // refuses a null code.
        return List.of(code);
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> result = new ArrayList<>();
        // Only rows with Enabled_ true are requested, so disabled users never appear as options.
        ServiceSign sign = AdminServices.TAppUserInfo.userList.callRemote(new CenterToken(handle), DataRow.of("Enabled_", true));
        DataSet ds = sign.dataOut();
        while (ds.fetch()) {
            WorkflowSelectItemRecord record = new WorkflowSelectItemRecord();
            record.setCode(ds.getString("Code_"));
            record.setName(ds.getString("Name_"));
            record.setRemark(ds.getString("Remark_"));
            result.add(record);
        }
        return result;
    }

    @Override
    public String getName(IHandle handle, DataRow row) {
        String userName = UserList.getName(row.getString("Code_"));
        // When ParentAccount_ has no value, the superior is shown as a fixed placeholder instead
        // of being looked up by name.
        String parentName = !row.hasValue("ParentAccount_") ? "未设置" : UserList.getName(row.getString("ParentAccount_"));
        String remark = String.format("用户名称：%s；所属上级：%s", userName, parentName);
        return remark;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
        var fdTB = new StringField(form, "tb", "TB_");
        // TB_ stays on the form but is not shown.
        fdTB.setHidden(true);

        var fdCode = new StringField(form, "帐号", "Code_");
        fdCode.setReadonly(true);

        var fdName = new StringField(form, "姓名", "Name_");
        fdName.setReadonly(true);

        var fdDept = new StringField(form, "部门", "DeptName_");
        fdDept.setReadonly(true);

        var fdRoleName = new StringField(form, "角色", "RoleName");
        fdRoleName.setReadonly(true);

        var fdMobile = new StringField(form, "手机", "Mobile_");
        fdMobile.setReadonly(true);

        new StringField(form, "次序", "It_").setReadonly(true);
        // Apart from the remark, only the superior account is editable; it is chosen through the
        // user dialog and its name is kept in ParentName_. The fields above are read-only.
        var fdParent = new CodeNameField(form, "所属上级", "ParentAccount_");
        fdParent.setNameField("ParentName_");
        fdParent.setDialog(DialogConfig.showUserDialog());

        new StringField(form, "备注", "Remark_");
    }

    @Override
    public String decodeText(String remark) {
        // Returns the text before the first '-': "A01-X" gives "A01", and text without a dash
        // comes back whole.
        String[] items = remark.split("-");
        return items[0];
    }

    @Override
    public boolean allowModify() {
        return true;
    }

    @Override
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }
}
