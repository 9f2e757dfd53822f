/*
 * Module entry form for Task under the management menu group. It supplies the module's readme text
 * shown for the module and passes function calls to the base form's default dispatcher.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(module = "Task", name = "任务管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
public class Task extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return Lang.as("管理企业的各类任务，并提醒任务完成进度");
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
