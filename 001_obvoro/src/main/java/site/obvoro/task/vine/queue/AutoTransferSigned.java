/*
 * Every 20 seconds, sends approval results of workflow sheets flagged for ERP back to the ERP
 * side. Each unsynced wf_flowh head is matched to its corporation's authorization token and client
 * IP, then sent with its wf_flowb rows to SvrApproval.backResult. A success marks the head 1. A
 * failure raises SynchroCount_, and the third failure marks the head 2 and mails support. Heads
 * whose corporation has no token row are skipped and picked up again on the next run.
 */
package site.obvoro.task.vine.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.RemoteService;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.mail.Mail;
import cn.cerc.mis.mail.SmtpServer;
import cn.cerc.mis.queue.TaskHandle;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.SystemTable;
import site.obvoro.common.oa.erp.ERPMiddleServer;
import site.obvoro.common.task.CustomSingleTask;

@Component
public class AutoTransferSigned extends CustomSingleTask {

    @Scheduled(fixedDelay = 1000 * 20)
    public void run() throws WorkingException {
        if (!this.enableTaskService()) {
            return;
        }
        try (TaskHandle handle = new TaskHandle()) {
            // 查询单据
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "wf_flowh");
            // SynchroStatus_ 0 means not yet sent, and heads set to 1 or 2 below drop out of later
            // runs.
            ds.add("where SynchroStatus_=0 and IsERP_=1");
            ds.open();
            if (ds.eof()) {
                return;
            }

            // Loaded once for all heads: each token with the erp.workflow permission, joined to
            // the current-user table to get its client IP.
            MysqlQuery dsCurrent = new MysqlQuery(handle);
            dsCurrent.add("select t.CorpNo_,t.CallBackToken_,c.clientIP_,t.Token_ from %s t", "t_authorize_token");
            dsCurrent.add("inner join %s c on t.Token_=c.LoginID_", new SystemTable().getCurrentUser());
            dsCurrent.add("where t.Permissions_='%s'", "erp.workflow");
            dsCurrent.openReadonly();
            if (dsCurrent.eof()) {
                // With no token row at all, the run ends here before any head is touched.
                throw new WorkingException("ERP信息不存在");
            }

            while (ds.fetch()) {
                String corpNo = ds.getString("CorpNo_");
                String tbNo = ds.getString("TBNo_");
                String huid = ds.getString("UID_");
                MysqlQuery dsB = new MysqlQuery(handle);
                dsB.add("select * from %s", "wf_flowb");
                dsB.add("where CorpNo_='%s' and TBNo_='%s' and HUID_=%s", corpNo, tbNo, huid);
                dsB.add("order by It_");
                dsB.open();
                // 准备访问ERP的签名
                ERPMiddleServer erpMiddle = new ERPMiddleServer();
                // A head whose corporation has no token row keeps status 0 and count unchanged.
                if (!dsCurrent.locate("CorpNo_", corpNo)) {
                    continue;
                }
                erpMiddle.setIp(dsCurrent.getString("clientIP_"));
                erpMiddle.setToken(dsCurrent.getString("CallBackToken_"));
                // 转到后端
                RemoteService svr = new RemoteService(handle);
                // 传入表头与表体
                DataSet dataIn = svr.dataIn();
                // The head carries sheet number, status and cost department, and each body row
                // becomes one detail record in It_ order.
                dataIn.head().copyValues(ds.current(), "TBNo_",
                        "Status_", "CostDept_");
                while (dsB.fetch()) {
                    dataIn.append();
                    dataIn.current().copyValues(dsB.current(), "TBNo_", "It_",
                            "CheckUser_", "Status_", "CheckRemark_",
                            "CheckTime_", "Type_");
                }
                svr.setSign(new ServiceSign("SvrApproval.backResult", erpMiddle));
                if (svr.exec()) {
                    ds.edit();
                    ds.setValue("SynchroStatus_", 1);
                    ds.post();
                } else {
                    ds.edit();
                    // The count is posted first and then reread. Counts 0, 1 and 2 become 1, 2 and
                    // 3 over three failed runs, and the third sets status 2.
                    ds.setValue("SynchroCount_", ds.getInt("SynchroCount_") + 1);
                    ds.post();
                    if (ds.getInt("SynchroCount_") >= 3) {
                        ds.edit();
                        ds.setValue("SynchroStatus_", 2);
                        ds.post();
                        // The mail names the sheet number and the remote service's message as the
                        // reason.
                        Mail aliyunMail = new SmtpServer().createMail("support@mail.example", "Support");
                        StringBuilder builder = new StringBuilder();
                        builder.append("Order:" + tbNo);
                        builder.append("<br/>");
                        builder.append("Failed to sync receipt from Obvoro to workflow, reason:").append(svr.message());
                        aliyunMail.send("obvoro exception" + new Datetime().toString(), builder.toString());
                    }
                }
            }
        }
    }

}
