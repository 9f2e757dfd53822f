/*
 * Provides the entry points for binding users to task projects; each one creates an environment
 * object from this form and returns the page it builds. execute uses a search environment, append
 * and batchAppend use an append environment, and delete uses a modify environment. The page
 * content is defined by those environments, and access needs the "admin" permission.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.VuiAppendEnvironment;
import site.obvoro.common.my.forms.ui.VuiModifyEnvironment;
import site.obvoro.common.my.forms.ui.VuiSearchEnvironment;

@LastModified(name = "李明", date = "2023-09-12")
@Component
@Description("维护任务项目与用户绑定")
@Permission(value = "admin")
@Scope("prototype")
@Webform(module = "Task", name = "维护任务项目与用户绑定", group = MenuGroupEnum.基本设置)
public class FrmIssueProjectUserManage extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        VuiSearchEnvironment env = new VuiSearchEnvironment(this);
        return env.getPage();
    }

    public IPage append() throws PassportCheckException {
        VuiAppendEnvironment env = new VuiAppendEnvironment(this);
        return env.getPage();
    }

    /**
     * Has the same body as append; whatever separates a batch add from a single add has to come
     * from the environment, since nothing here differs.
     */
    public IPage batchAppend() throws PassportCheckException {
        VuiAppendEnvironment env = new VuiAppendEnvironment(this);
        return env.getPage();
    }

    /**
     * Deletion is served by the modify environment, not by a separate delete environment.
     */
    public IPage delete() throws PassportCheckException {
        VuiModifyEnvironment env = new VuiModifyEnvironment(this);
        return env.getPage();
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
