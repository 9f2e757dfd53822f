/*
 * Plugs the folder change application document (type UG) into the generic workflow by overriding
 * the CustomWorkflow hooks. initData copies the document number, remark and a finished flag from
 * the header row into the workflow data. On approval the document status is moved to 已生效 through
 * SvrFileChangeApply. On rejection a document still in 已送签 is sent back to 未生效. Each notification
 * hook sends a message containing a link to FrmFileChangeApply.modify for the document number.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.doc.entity.FileChangeApplyHEntity;
import site.obvoro.common.my.forms.WorkflowRuleImpl;
import site.obvoro.common.my.forms.WorkflowUser;
import site.obvoro.common.my.other.workflow.CustomWorkflow;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.my.utils.sender.MVDefaultSender;

/**
 * Prototype scope makes Spring build a new instance on every lookup, so instances are not shared
 * between callers.
 */
@Component
@Scope("prototype")
public class WorkFlowUG extends CustomWorkflow {

    @Override
    protected void initData(WorkflowData data, DataRow cdsTranH) throws ServiceExecuteException, DataException {
        data.setTb(TBType.UG.name());
        String tbNo = cdsTranH.getString("tb_no_");
        String subject = Lang.as("文件夹变更申请");
        // The workflow counts as finished only when the header status is 已生效; every other status
        // leaves it open.
        data.setFinish(cdsTranH.getEnum("status_", TBStatusEnum.class) == TBStatusEnum.已生效);
        data.setTbNo(tbNo);
        data.setSubject(subject);
        data.setRemark(cdsTranH.getString("remark_"));
    }

    /**
     * 通知下一个审批人
     */
    @Override
    public void onNotifyNextUser(String flowUser, String tbNo, String subject) throws UserNotFindException {
        // The message names the current session user as the previous approver, and its body links
        // to the modify page for tbNo.
        new MVDefaultSender(flowUser,
                Lang.as("您有一笔文件变更申请单等待审核"),
                String.format(Lang.as("上一个审批人为：%s"), getSession().getUserName()))
                .append("<br/>")
                .append(String.format("%s<a href=\"FrmFileChangeApply.modify?tbNo=%s\">%s</a>",
                        Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo))
                .send(this);
    }

    @Override
    public void onPass(String tbNo, int it, String checkRemark) throws DataException {
        // The status is sent as the enum ordinal of 已生效.
        SvrFileChangeApply svr = SpringBean.get(SvrFileChangeApply.class);
        DataSet dataSet = svr.updateStatus(this, DataRow.of("tb_no_", tbNo, "status_", TBStatusEnum.已生效.ordinal()));
        // A failed status update becomes an exception so the approval does not look successful
        // while the status stays unchanged.
        if (dataSet.isFail()) {
            throw new DataValidateException(dataSet.message());
        }
    }

    @Override
    public void onAfterPass(String tbNo, String userCode) throws UserNotFindException {
        // userCode is the recipient of the approval result notice.
        new MVDefaultSender(userCode,
                Lang.as("文件变更申请单审核结果通知"),
                String.format(Lang.as("文件变更申请单： %s 已经审核通过"), tbNo))
                .append("<br/>")
                .append(String.format("%s<a href=\"FrmFileChangeApply.modify?tbNo=%s\">%s</a>",
                        Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo))
                .send(this);
    }

    @Override
    public void onFail(String tbNo, int it, String checkRemark) throws DataException {
        // Throws TBNoNotFindException when no header exists for tbNo.
        EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(this, FileChangeApplyHEntity.class, tbNo)
                .isEmptyThrow(() -> new TBNoNotFindException(tbNo));
        FileChangeApplyHEntity tranH = entityH.get();
        // Only a document in 已送签 is reset to 未生效, and only then is its creator told the rejection
        // reason. In any other status the rejection changes nothing and sends no message.
        if (tranH.getStatus_() == TBStatusEnum.已送签) {
            entityH.update(item -> item.setStatus_(TBStatusEnum.未生效));
            String subject = String.format(Lang.as("文件变更申请单 %s 已被 %s 拒签"), tbNo, getSession().getUserName());
            new MVDefaultSender(tranH.getCreate_user_(), subject, String.format(Lang.as("拒签原因：%s"), checkRemark))
                    .append("<br/>")
                    .append(String.format("%s<a href=\"FrmFileChangeApply.modify?tbNo=%s\">%s</a>",
                            Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo))
                    .send(this);
        }
    }

    @Override
    public List<Class<? extends WorkflowRuleImpl>> getRules() {
        // WorkflowUser is the only rule class this workflow supplies.
        return List.of(WorkflowUser.class);
    }

}
