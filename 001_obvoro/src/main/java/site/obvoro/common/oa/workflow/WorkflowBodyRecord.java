/*
 * Holds one level of a document's sign-off: header UID, level number, responsible user and
 * sub-document flag. It writes that level as a new row into a workflow body query. It takes the
 * given handle's session, so CorpNo_ and the proxy lookup use the caller's company and login.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 签核流程部门追加逻辑
 *
 */
public class WorkflowBodyRecord extends Handle {
    // 表头记录UID
    private long HUID_;
    // 层级
    private int It_;
    // 签核部门责任人
    private String FlowUser_;
    // 是否触发子单据签核
    private boolean IsSubCheck_;

    public WorkflowBodyRecord(IHandle handle, long HUID_, int It_, String FlowUser_, boolean IsSubCheck_) {
        super();
        this.setSession(handle.getSession());
        this.HUID_ = HUID_;
        this.It_ = It_;
        this.FlowUser_ = FlowUser_;
        this.IsSubCheck_ = IsSubCheck_;
    }

    public long getHUID_() {
        return HUID_;
    }

    public int getIt_() {
        return It_;
    }

    public String getFlowUser_() {
        return FlowUser_;
    }

    // 代理审核人
    public String getProxyUser_() {
        // Each call makes a remote request through WorkflowConfig.getProxyUser; a failed request
        // yields an empty string.
        return WorkflowConfig.getProxyUser(this, FlowUser_);
    }

    public boolean getIsSubCheck_() {
        return IsSubCheck_;
    }

    /**
     * Appends and posts at once on a query the caller has already opened. CheckUser_ is left empty
     * and Status_ is 0, marking an unsigned row.
     */
    public void save(MysqlQuery workflowBody, String tbNo) {
        workflowBody.append();
        workflowBody.setValue("CorpNo_", this.getCorpNo());
        workflowBody.setValue("TBNo_", tbNo);
        workflowBody.setValue("It_", this.getIt_());
        workflowBody.setValue("HUID_", this.getHUID_());
        workflowBody.setValue("FlowUser_", this.getFlowUser_());
        workflowBody.setValue("ProxyUser_", this.getProxyUser_());
        workflowBody.setValue("CheckUser_", "");
        workflowBody.setValue("IsSubCheck_", this.getIsSubCheck_());
        workflowBody.setValue("Status_", 0);
        workflowBody.post();
    }

}
