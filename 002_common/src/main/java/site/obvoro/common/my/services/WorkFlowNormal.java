package site.obvoro.common.my.services;

import cn.cerc.db.core.DataRow;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.workflow.CustomWorkflow;
import site.obvoro.common.my.other.workflow.WorkflowData;

/**
 * 无多级签核: the workflow bean that TbUtils.getFlowClass names for a document type that has no
 * WorkFlow bean of its own. Such a type has no sign-off steps (TAppTBOptions refuses to switch
 * sign-off on for it), so its document is finished as it is.
 */
@Component
@Scope("prototype")
public class WorkFlowNormal extends CustomWorkflow {

    @Override
    protected void initData(WorkflowData data, DataRow cdsTranH) {
        data.setFinish(true);
    }

    @Override
    protected void onNotifyNextUser(String userCode, String tbNo, String subject) {
    }

    @Override
    protected void onPass(String tbNo, int it, String checkRemark) {
    }

    @Override
    protected void onFail(String tbNo, int it, String checkRemark) {
    }

    @Override
    public void onAfterPass(String tbNo, String userCode) {
    }
}
