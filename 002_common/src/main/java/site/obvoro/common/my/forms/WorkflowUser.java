/*
 * Workflow rule that assigns a step to one named user, where the stored value is itself the user
 * code. getList offers enabled users from the remote user API as choices. getName turns a stored
 * code back into a name through the cached user list, and decodeText strips a display suffix back
 * to the code.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@Component
@Scope("prototype")
public class WorkflowUser implements WorkflowRuleImpl {

    public static final String Id = "workflowUser";
    private String beanName;

    @Override
    public String title() {
        return Lang.as("指定用户");
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        // Returns the value unchanged as a one-element list.
        return List.of(value);
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        ApiUserInfo apiUserInfo = CspServer.target(ApiUserInfo.class);
        // Only users with Enabled_ set to true are requested.
        DataSet dataOut = apiUserInfo.userList(handle, DataRow.of("Enabled_", true).toDataSet());
        while (dataOut.fetch()) {
            var rule = new WorkflowSelectItemRecord();
            rule.setCode(dataOut.getString("Code_"));
            rule.setName(dataOut.getString("Name_"));
            list.add(rule);
        }
        return list;
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        UserList userList = SpringBean.get(UserList.class);
        return userList.getName(config.getString("Code_"));
    }

    @Override
    public String decodeText(String text) {
        // Keeps the text before the first hyphen, so "U01-Name" becomes "U01"; text without a
        // hyphen comes back whole.
        var split = text.split("-");
        return split[0];
    }

    public void setBeanName(String name) {
        beanName = name;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
    }
}
