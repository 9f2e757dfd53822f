/*
 * Marks the system task progress page as deprecated while still requiring the service.run.view
 * permission. execute returns null, so no page is built, and _call sends any function id on to the
 * base class's default dispatcher.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Deprecated
@Description("系统任务进度管理")
@Webform(module = "Task", name = "系统任务进度", group = MenuGroupEnum.日常操作)
@Permission("service.run.view")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmIssueProcessManage extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        return null;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
