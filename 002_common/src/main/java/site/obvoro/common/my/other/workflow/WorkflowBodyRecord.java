/*
 * Holds the values of one signer line of a workflow and writes them as a new row through save. The
 * session copied from the handle supplies the corporation number at save time.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.oa.workflow.WorkflowConfig;

public class WorkflowBodyRecord extends Handle {
    private long HUID_;
    private int It_;
    private String FlowUser_;
    private boolean IsSubCheck_;

    public WorkflowBodyRecord(IHandle handle, long HUID_, int It_, String FlowUser_, boolean IsSubCheck_) {
        super.setSession(handle.getSession());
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

    /**
     * Resolved through WorkflowConfig on each call rather than stored, so save records whatever it
     * returns at that moment.
     */
    public String getProxyUser_() {
        return WorkflowConfig.getProxyUser(this, FlowUser_);
    }

    public boolean getIsSubCheck_() {
        return IsSubCheck_;
    }

    /**
     * Appends and posts one row, with CheckUser_ starting empty and Status_ at 0; the caller must
     * pass a query opened on the target table.
     */
    public void save(MysqlQuery workflowBody, String tbNo) {
        workflowBody.append();
        workflowBody.setValue("CorpNo_", super.getCorpNo());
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
