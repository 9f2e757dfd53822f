/*
 * Contract for workflow scheme conditions. getConfig builds a JSON config from the edit form,
 * outputModifyUI loads it back, getReadme describes it, and checkConfirm tests a document's
 * WorkflowData against it. The constants are option keys shared by documents and configs.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@LastModified(main = "张三", name = "张三", date = "2024-04-17")
public interface WorkflowSchemeImpl {
    String AMOUNT = "amount_";
    String DEPT = "dept_";
    String REIMBURSETYPE = "reimburse_type_";
    String CUSTOM = "custom_";
    String CWCODE = "cwcode_";
    String SUBJECT = "subject_";
    String PRICECHANGETYPE = "price_change_type_";


    String title();

    boolean checkConfirm(IHandle handle, String config, WorkflowData data);

    String getConfig(DataRow input) throws DataValidateException;

    void outputModifyUI(UIFormEdit form, String configJson);

    String getReadme(IHandle handle, String configJson);
}
