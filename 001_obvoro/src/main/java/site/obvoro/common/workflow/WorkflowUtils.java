/*
 * Static lookups that resolve workflow rule, scheme and flow implementations from the
 * application's bean container by id.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import java.util.Optional;

import org.springframework.context.ApplicationContext;

import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.oa.workflow.WorkflowImpl;

public class WorkflowUtils {

    public static WorkflowRuleImpl getRule(String classId) {
        // An empty id falls back to the single-user rule, so a rule with no class id still
        // resolves.
        String beanId = Utils.isEmpty(classId) ? WorkflowUser.Id : classId;
        return Application.getContext().getBean(beanId, WorkflowRuleImpl.class);
    }

    public static Optional<WorkflowSchemeImpl> getScheme(String beanId) {
        if (Utils.isEmpty(beanId)) {
            return Optional.empty();
        }
        ApplicationContext context = Application.getContext();
        // Checked first so an unknown scheme id gives an empty Optional rather than a bean lookup
        // exception, though a bean of another type still throws from getBean.
        if (!context.containsBean(beanId)) {
            return Optional.empty();
        }
        var obj = context.getBean(beanId, WorkflowSchemeImpl.class);
        return Optional.ofNullable(obj);
    }

    public static WorkflowImpl getFlowClass(IHandle handle, String tb_) {
        // The bean id comes from WorkflowConfig for the given tb_ code and is then fetched with
        // the handle.
        String flowClass = WorkflowConfig.getFlowClass(handle, tb_, false);
        WorkflowImpl obj = Application.getBean(handle, flowClass);
        return obj;
    }
}
