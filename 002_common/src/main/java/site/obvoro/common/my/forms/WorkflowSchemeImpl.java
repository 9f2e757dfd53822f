/*
 * Contract for workflow scheme beans that store a condition as JSON and later test submitted
 * workflow data against it. The constants name the option keys read from that data.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

@LastModified(main = "张三", name = "张三", date = "2024-04-17")
public interface WorkflowSchemeImpl {

    // 金额
    String AMOUNT = "amount_";
    // 部门
    String DEPT = "dept_";
    // 司机报销类别
    String REIMBURSETYPE = "reimburse_type_";
    // 收货客户
    String CUSTOM = "custom_";
    //补发仓别
    String CWCODE = "cwcode_";
    //费用科目
    String SUBJECT = "subject_";
    // 价格变动方向
    String PRICECHANGETYPE = "price_change_type_";

    String title();

    /**
     * Returns true when the data meets the config string that getConfig produced.
     */
    boolean checkConfirm(IHandle handle, String config, WorkflowData data);

    /**
     * May reject the input with DataValidateException.
     */
    String getConfig(DataRow input) throws DataValidateException;
    
    void outputModifyUI(UIFormEdit form, String configJson);
    
    String getReadme(IHandle handle, String configJson);
}
