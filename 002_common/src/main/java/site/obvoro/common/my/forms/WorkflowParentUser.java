/*
 * Resolves an approver as one user account chosen from the enabled users. getList fetches those
 * users through the ApiUserInfo target from CspServer. The stored rule value is the account
 * itself, so getUserCode passes it through unchanged. getName shows that user together with the
 * superior held in ParentAccount_. allowModify returns true instead of the interface default, and
 * outputModifyUI builds the editing form, where the superior picker and remark are the fields left
 * without readonly or hidden set.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.StringField;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/*
 * 指定上级用户,参数即为用户的帐号
 */
@Component
@Scope("prototype")
public class WorkflowParentUser implements WorkflowRuleImpl {
    public static final String Id = "workflowParentUser";
    private String beanName;

    public WorkflowParentUser() {
    }

    @Override
    public String title() {
        return Lang.as("指定上级用户");
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        // List.of rejects null, so a null value throws NullPointerException instead of giving an
        // empty list.
        return List.of(value);
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ApiUserInfo apiUserInfo = CspServer.target(ApiUserInfo.class);
        // The filter row asks only for users whose Enabled_ is true.
        DataSet ds = apiUserInfo.userList(handle, DataRow.of("Enabled_", true).toDataSet());
        while (ds.fetch()) {
            var item = new WorkflowSelectItemRecord();
            item.setCode(ds.getString("Code_"));
            item.setName(ds.getString("Name_"));
            item.setRemark(ds.getString("Remark_"));
            list.add(item);
        }
        return list;
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        var list = SpringBean.get(UserList.class);
        String userCode = list.getName(config.getString("Code_"));
        // A row with no ParentAccount_ shows the localized "not set" text instead of an empty
        // name.
        String parent = config.hasValue("ParentAccount_") ? list.getName(config.getString("ParentAccount_")) : Lang.as("未设置");
        return String.format(Lang.as("用户名称：%s；所属上级：%s"), userCode, parent);
    }

    @Override
    public String decodeText(String text) {
        // Keeps the part before the first "-", so "u001-Alice" gives "u001". Text with no "-"
        // comes back whole.
        String[] arrs = text.split("-");
        return arrs[0];
    }

    @Override
    public boolean allowModify() {
        return true;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
        // Hidden field that carries TB_ through the form without showing it.
        StringField fdTB = new StringField(form, "tb", "TB_");
        fdTB.setHidden(true);

        StringField fdCode = new StringField(form, Lang.as("帐号"), "Code_");
        fdCode.setReadonly_2(true);

        StringField fdName = new StringField(form, Lang.as("姓名"), "Name_");
        fdName.setReadonly_2(true);

        StringField fdDept = new StringField(form, Lang.as("部门"), "DeptName_");
        fdDept.setReadonly_2(true);

        StringField fdRoleName = new StringField(form, Lang.as("角色"), "RoleName");
        fdRoleName.setReadonly_2(true);

        StringField fdMobile = new StringField(form, Lang.as("手机"), "Mobile_");
        fdMobile.setReadonly_2(true);

        StringField fd1 = new StringField(form, Lang.as("次序"), "It_");
        fd1.setReadonly_2(true);

        // The superior is picked through the user dialog; its code goes to ParentAccount_ and its
        // display name to ParentName_.
        CodeNameField fdParent = new CodeNameField(form, Lang.as("所属上级"), "ParentAccount_");
        fdParent.setNameField("ParentName_");
        fdParent.setDialog(DialogConfig.showUserDialog());

        StringField fdRemark = new StringField(form, Lang.as("备注"), "Remark_");
    }
}
