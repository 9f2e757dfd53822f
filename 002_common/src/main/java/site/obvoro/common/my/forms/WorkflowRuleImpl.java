package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;

import java.util.List;

import org.springframework.beans.factory.BeanNameAware;

import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

/**
 * A rule that decides who approves a workflow step; each implementation is a prototype bean and
 * learns its bean name through BeanNameAware.
 */
public interface WorkflowRuleImpl extends BeanNameAware {
    /**
     * 名稱
     * @return
     */
    String title();

    /**
     * 取得选择清单
     * @param handle
     * @return
     */
    List<WorkflowSelectItemRecord> getList(IHandle handle);

    /**
     * 返回用户編號
     * @param handle
     * @param value 方案中的參數值
     * @param tbType
     * @return
     */
    List<String> getUserCode(IHandle handle, String value, WorkflowData tbType);

    /**
     * 取得方案名称
     * @param handle
     * @param config 方案配置数据
     * @return
     */
    String getName(IHandle handle, DataRow config);

    /**
     * 将文本还原为 json 数据
     */
    String decodeText(String text);

    /**
     * 输出修改用户界面
     */
    void outputModifyUI(UIFormEdit form);

    /**
     * Defaults to false; a rule returns true only when outputModifyUI offers fields that can
     * really be edited.
     */
    default boolean allowModify() {
        return false;
    }

    /**
     * 取得 bean 名称
     * @return
     */
    String getBeanName();
}
