/*
 * Approval rule that hands a workflow step to one picked user, while its configuration rows also
 * record a superior account and a Scale_ ratio. Options come from getList, which asks the remote
 * user-list service for enabled users under a center token and copies each row's code, name and
 * remark into a select item. getUserCode then returns the chosen code as the sole approver.
 * getName turns a configuration row into a one-line description, and outputModifyUI lays out the
 * form that edits that row. Each prototype-scoped instance holds the bean name Spring sets on it.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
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

@LastModified(name = "李文", date = "2023-09-14")
@Component
@Scope("prototype")
public class WorkflowParentUser_234015 implements WorkflowRuleImpl {
    public static final String Id = "workflowParentUser";
    private String beanName;

    @Override
    public String title() {
        return "指定上级用户";
    }

    @Override
    public List<String> getUserCode(IHandle handle, String code, WorkflowData data) {
        // No lookup happens: the chosen option code is the approver, and it must not be null,
        // since List.of rejects nulls.
        return List.of(code);
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> result = new ArrayList<>();
        // Disabled users are excluded by the Enabled_ filter sent with the request.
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
        // A placeholder replaces the superior's name when ParentAccount_ is empty.
        String parentName = !row.hasValue("ParentAccount_") ? "未设置" : UserList.getName(row.getString("ParentAccount_"));
        // The ratio goes through %s as a boxed Double, e.g. 0.25 prints as "0.25" and 2 as "2.0".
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
        // Only this superior picker, the Scale_ ratio and the remark can be changed. The picker
        // stores the code in ParentAccount_ and the display name in ParentName_, choosing through
        // the user dialog.
        var fdParent = new CodeNameField(form, "所属上级", "ParentAccount_");
        fdParent.setNameField("ParentName_");
        fdParent.setDialog(DialogConfig.showUserDialog());

        new DoubleField(form, "比例", "Scale_");

        new StringField(form, "备注", "Remark_");
    }

    @Override
    public String decodeText(String remark) {
        // Everything before the first '-' is the code: "B07-Y" gives "B07", and input with no dash
        // is returned as is.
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
