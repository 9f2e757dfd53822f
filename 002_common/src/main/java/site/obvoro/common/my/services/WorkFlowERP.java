package site.obvoro.common.my.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityOne;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.my.other.workflow.CustomWorkflow;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.my.utils.sender.MVWorkflowSender;

/**
 * 签核流程 ERP签名: the workflow bean that TbUtils.getFlowClass names for a flow received from the
 * ERP (SvrMyWorkFlow.check with IsERP_). The flow and its steps are written by
 * WorkFlowReceive.receiveApproval (wf_flowh with IsERP_ 1, wf_flowb); a step signed or refused here
 * sets its head to be sent back (SynchroStatus_ 0), which AutoTransferSigned sends to the ERP.
 */
@Component
@Scope("prototype")
public class WorkFlowERP extends CustomWorkflow {

    /**
     * The ERP starts its flows itself (WorkFlowReceive); no document of this program is sent for
     * signing through this bean, so there is nothing to start.
     */
    @Override
    protected void initData(WorkflowData data, DataRow cdsTranH) {
        data.setFinish(true);
    }

    /** Signs the step as every flow does, then sets the flow to be sent back to the ERP. */
    @Override
    public void pass(String tbNo, int it, String checkRemark) throws DataException {
        var head = pendingHead(tbNo);
        super.pass(tbNo, it, checkRemark);
        sendBack(head);
    }

    @Override
    protected void onPass(String tbNo, int it, String checkRemark) {
        // the head is approved by pass; the ERP learns it with the signed steps
    }

    /** A refusal is sent back to the ERP as well (the head is refused after this). */
    @Override
    protected void onFail(String tbNo, int it, String checkRemark) {
        sendBack(pendingHead(tbNo));
    }

    @Override
    protected void onNotifyNextUser(String userCode, String tbNo, String subject) {
        new MVWorkflowSender(userCode, Lang.as("您有一笔ERP单据等待签核"), subject).append("<br/>")
                .append("%s<a href=\"FrmMyWorkFlow.detailERP?tbNo=%s\">%s</a>", Lang.as("点击单号可进入单据明细页面："),
                        tbNo, tbNo)
                .send(this);
    }

    @Override
    public void onAfterPass(String tbNo, String userCode) {
        new MVWorkflowSender(userCode, String.format(Lang.as("订单 %s 已签核"), tbNo), "").append(
                "%s<a href=\"FrmMyWorkFlow.detailERP?tbNo=%s\">%s</a>", Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo)
                .send(this);
    }

    private EntityOne<WorkflowHeadEntity> pendingHead(String tbNo) {
        return EntityOne.open(this, WorkflowHeadEntity.class,
                where -> where.eq("TBNo_", tbNo).eq("Status_", 0).eq("IsERP_", true));
    }

    /** Sets the flow to be sent back to the ERP (AutoTransferSigned). */
    private static void sendBack(EntityOne<WorkflowHeadEntity> head) {
        if (head.isPresent())
            head.update(item -> {
                item.setSynchroStatus_(0);
                item.setSynchroCount_(0);
            });
    }
}
