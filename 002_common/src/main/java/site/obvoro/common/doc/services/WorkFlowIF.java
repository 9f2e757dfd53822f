/*
 * Workflow hooks for department notice documents of type IF. initData fills the workflow record
 * from the document header, and the on* callbacks react to each approval step. Passing sets the
 * notice status through SvrDeptNoticeIF, and rejection moves a sent notice back to the
 * not-effective status. Each step sends a message with a link to the notice's modify page, to the
 * next approver, the passing user or the creator. Approvers come from the single WorkflowUser
 * rule.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.DeptNoticeHEntity;
import site.obvoro.common.my.forms.WorkflowRuleImpl;
import site.obvoro.common.my.forms.WorkflowUser;
import site.obvoro.common.my.other.workflow.CustomWorkflow;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.my.utils.sender.MVDefaultSender;

/**
 * Prototype scope makes Spring create a new instance for each lookup of this bean.
 */
@Component
@Scope("prototype")
public class WorkFlowIF extends CustomWorkflow {
    @Autowired
    private UserList userList;

    @Override
    protected void initData(WorkflowData data, DataRow cdsTranH) throws ServiceExecuteException, DataException {
        data.setTb(TBType.IF.name());
        String tbNo = cdsTranH.getString("tb_no_");
        BatchCache<DeptEntity> batchDept = EntityQuery.findBatch(this, DeptEntity.class);
        String deptName = batchDept.getOrDefault(DeptEntity::getName_, cdsTranH.getString("send_dept_"));
        String subject = String.format("模板名称：%s，发出部门：%s，发出人员：%s，主题：%s", cdsTranH.getString("template_name_"), deptName, userList.getName(cdsTranH.getString("send_user_")), cdsTranH.getString("title_"));
        data.setFinish(cdsTranH.getEnum("status_", TBStatusEnum.class) == TBStatusEnum.已生效);
        data.setTbNo(tbNo);
        data.setSubject(subject);
        data.setRemark(cdsTranH.getString("remark_"));
    }

    @Override
    public void onNotifyNextUser(String flowUser, String tbNo, String subject) throws UserNotFindException {
        // 发送消息
        new MVDefaultSender(flowUser, Lang.as("您有一笔部门通知单等待审核"), String.format(Lang.as("上一个审批人为：%s"), this.getSession().getUserName()))
                .append("<br/>")
                .append(String.format("%s<a href=\"FrmDeptNoticeIF.modify?tbNo=%s\">%s</a>", Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo))
                .send(this);
    }

    @Override
    public void onPass(String tbNo, int it, String checkRemark) throws DataException {
        // 审核通过，修改状态
        DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).updateStatus(this,
                DataRow.of("tb_no_", tbNo, "status_", TBStatusEnum.已生效.ordinal()));

        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
    }

    @Override
    public void onAfterPass(String tbNo, String userCode) throws UserNotFindException {
        // 发送消息
        new MVDefaultSender(userCode, Lang.as("部门通知单审核结果通知"),
                String.format(Lang.as("部门通知单： %s 已经审核通过"), tbNo))
                .append("<br/>")
                .append(String.format("%s<a href=\"FrmDeptNoticeIF.modify?tbNo=%s\">%s</a>", Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo))
                .send(this);
    }

    @Override
    public void onFail(String tbNo, int it, String checkRemark) throws DataException {
        var entityH = EntityOne.open(this, DeptNoticeHEntity.class, tbNo)
                .isEmptyThrow(() -> new TBNoNotFindException(tbNo));
        DeptNoticeHEntity tranH = entityH.get();
        // 拒签，修改状态
        if (tranH.getStatus_() == TBStatusEnum.已送签) {
            entityH.update(item -> item.setStatus_(TBStatusEnum.未生效));
            // 发送消息
            String subject = String.format(Lang.as("部门通知单 %s 已被 %s 拒签"), tbNo, getSession().getUserName());
            new MVDefaultSender(tranH.getCreate_user_(), subject, String.format(Lang.as("拒签原因：%s"), checkRemark)).append("<br/>")
                    .append(String.format("%s<a href=\"FrmDeptNoticeIF.modify?tbNo=%s\">%s</a>", Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo))
                    .send(this);
        }
    }

    @Override
    public List<Class<? extends WorkflowRuleImpl>> getRules() {
        return List.of(WorkflowUser.class);
    }
}
