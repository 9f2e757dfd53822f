/*
 * Registers the task-management module form, whose readme describes managing tasks and reminding
 * on their progress. As a prototype-scoped component, it supplies that text and delegates calls to
 * the inherited default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ui.ModuleForm;

@Webform(module = "Task", name = "任务管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
public class Task extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理企业的各类任务，并提醒任务完成进度";
    }

    /**
     * Returns callDefault's result for funcId unchanged, and exceptions propagate.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
