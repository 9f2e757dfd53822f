/*
 * Approval rule that routes a workflow step to a single chosen user and keeps, per configuration
 * row, a superior account and a Scale_ ratio. getList fetches enabled users from the remote
 * user-list service with a center token built from the handle, and turns each row into a select
 * item carrying code, name and remark. getUserCode hands back the picked code as the only
 * approver. getName renders a configuration row as text and outputModifyUI builds the form that
 * edits it. Prototype scope means each lookup gets its own instance and its own beanName.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.forms.WorkflowRuleImpl;
import site.obvoro.common.my.forms.WorkflowSelectItemRecord;

@Component
@Scope("prototype")
public class WorkflowParentUser_131001 implements WorkflowRuleImpl {
    public static final String Id = "workflowParentUser";
    private String beanName;

    @Override
    public String title() {
        return "指定上级用户";
    }

    @Override
    public List<String> getUserCode(IHandle handle, String code, WorkflowData data) {
        // Returns the picked code unchanged; handle and data play no part, and List.of refuses a
        // null code.
        return List.of(code);
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> result = new ArrayList<>();
        // The Enabled_ filter keeps disabled users out of the options.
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
        // A row without ParentAccount_ shows a fixed placeholder for the superior instead of a
        // name lookup.
        String parentName = !row.hasValue("ParentAccount_") ? "未设置" : UserList.getName(row.getString("ParentAccount_"));
        // Scale_ is boxed to a Double and printed through %s, so a ratio of 1 appears as "1.0" and
        // 0.5 as "0.5".
        String remark = String.format("用户名称：%s；所属上级：%s；比例：%s",
                userName, parentName, row.getDouble("Scale_"));
        return remark;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
        var fdTB = new StringField(form, "tb", "TB_");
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
        // Besides the remark, the superior account and the Scale_ ratio below are the editable
        // fields. The superior is chosen through the user dialog, with its name kept in
        // ParentName_.
        var fdParent = new CodeNameField(form, "所属上级", "ParentAccount_");
        fdParent.setNameField("ParentName_");
        fdParent.setDialog(DialogConfig.showUserDialog());

        new DoubleField(form, "比例", "Scale_");

        new StringField(form, "备注", "Remark_");
    }

    @Override
    public String decodeText(String remark) {
        // Keeps the text up to the first '-': "A01-X" yields "A01", and a code that itself
        // contains '-' comes back only up to that dash.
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
