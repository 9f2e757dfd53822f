/*
 * Static lookups that turn stored identifiers into Spring beans: rule beans, scheme beans, and the
 * flow class tied to a table code.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import java.util.Optional;

import org.springframework.context.ApplicationContext;

import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.my.other.workflow.WorkflowImpl;

public class WorkflowUtils {

    public static WorkflowRuleImpl getRule(String classId) {
        // A blank class id falls back to the user rule.
        String beanId = Utils.isEmpty(classId) ? WorkflowUser.Id : classId;
        return SpringBean.get(beanId, WorkflowRuleImpl.class);
    }

    public static Optional<WorkflowSchemeImpl> getScheme(String beanId) {
        if (Utils.isEmpty(beanId)) {
            return Optional.empty();
        }
        ApplicationContext context = SpringBean.context();
        // Checking first means an unknown id yields an empty Optional instead of a bean lookup
        // exception.
        if (!context.containsBean(beanId)) {
            return Optional.empty();
        }
        WorkflowSchemeImpl obj = context.getBean(beanId, WorkflowSchemeImpl.class);
        return Optional.ofNullable(obj);
    }

    public static WorkflowImpl getFlowClass(IHandle handle, String tb_) {
        // Resolves the flow class name configured for the table, then fetches that bean for the
        // handle.
        String flowClass = TbUtils.getFlowClass(handle, tb_, false);
        WorkflowImpl obj = Application.getBean(handle, flowClass);
        return obj;
    }

}
