/*
 * Contract for workflow approval rules: each supplies its options, resolves a chosen option into
 * approver codes, and describes and edits its configuration rows.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;

import java.util.List;

import org.springframework.beans.factory.BeanNameAware;

import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

public interface WorkflowRuleImpl extends BeanNameAware {

    String title();

    /**
     * 流程的可用选项
     */
    List<WorkflowSelectItemRecord> getList(IHandle handle);

    /**
     * 评估返回需要审批的用户
     *
     * @param code 审批选项
     */
    List<String> getUserCode(IHandle handle, String code, WorkflowData data);

    String getName(IHandle handle, DataRow record);

    /**
     * 获取选择项的原始值（code）
     *
     * @param returnValue 返回的值（code，name）
     */
    String decodeText(String returnValue);

    void outputModifyUI(UIFormEdit form);

    String getBeanName();

    /**
     * Rules must opt in to editing. The parent-user rules return true; the sales rule keeps false.
     */
    public default boolean allowModify() {
        return false;
    }
}
