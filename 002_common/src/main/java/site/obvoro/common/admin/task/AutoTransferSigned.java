/*
 * Every 20 seconds pushes approval results for workflow headers (wf_flowh rows with IsERP_ 1 and
 * SynchroStatus_ 0) back to each company's ERP through the middleware call SvrApproval.backResult.
 * For each header it loads the wf_flowb lines in It_ order and takes the company's callback token
 * and client IP from t_authorize_token joined to the current-user table. It sends the header and
 * its lines, then records the outcome on the header row: 1 on success, a retry count on failure,
 * and 2 with a mail alert after three failures. CustomSingleTask.execute drives run().
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.CustomSingleTask;
import cn.cerc.mis.client.RemoteProxy;
import cn.cerc.mis.client.ServiceObject;
import cn.cerc.mis.mail.Mail;
import cn.cerc.mis.mail.SmtpServer;
import cn.cerc.mis.queue.TaskHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.SystemTable;
import site.obvoro.common.my.services.ERPMiddleServer;

@Component
@Description("同步数据到ERP-WORKFLOW中")
public class AutoTransferSigned extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoTransferSigned.class);

    @Scheduled(fixedDelay = 20000)
    public void execute() {
        super.execute(20); //20秒 执行一次的频率
    }


    @Override
    public void run() {
        try (TaskHandle handle = new TaskHandle()) {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "wf_flowh");
            ds.add("where SynchroStatus_=0 and IsERP_=1");
            ds.open();
            if (ds.eof()) {
                return;
            }

            //从t_authorize_token表中取得CallBackToken_ 与 ip
            MysqlQuery dsCurrent = new MysqlQuery(handle);
            // Read once per run and searched per header with locate, so the ERP endpoints of all
            // companies are loaded up front; only tokens with the erp.workflow permission qualify.
            dsCurrent.add("select t.CorpNo_,t.CallBackToken_,c.clientIP_,t.Token_ from %s t", "t_authorize_token");
            dsCurrent.add("inner join %s c on t.Token_=c.LoginID_", new SystemTable().getCurrentUser());
            dsCurrent.add("where t.Permissions_='%s'", "erp.workflow");
            dsCurrent.openReadonly();
            // With no endpoint at all nothing can be sent, so the run ends and the headers stay at
            // status 0 for the next pass.
            if (dsCurrent.eof()) {
                log.error("ERP信息不存在");
                return;
            }
            while (ds.fetch()) {
                String corpNo = ds.getString("CorpNo_");
                String tbNo = ds.getString("TBNo_");
                String huid = ds.getString("UID_");

                MysqlQuery dsB = new MysqlQuery(handle);
                dsB.add("select * from %s", "wf_flowb");
                // Lines are matched on company, order number and the header's UID_; the UID_ is
                // inserted without quotes.
                dsB.add("where CorpNo_='%s' and TBNo_='%s' and HUID_=%s", corpNo, tbNo, huid);
                dsB.add("order by It_");
                dsB.open();

                ERPMiddleServer erpMiddle = new ERPMiddleServer();
                //设置设置中间件的中转的erp IP  接口地址
                if (dsCurrent.locate("CorpNo_", corpNo)) {
                    erpMiddle.setIp(dsCurrent.getString("clientIP_"));
                    erpMiddle.setToken(dsCurrent.getString("CallBackToken_"));//从sql中取中间件的token
                } else {
                    log.error("ERP信息不存在");
                    // A header whose company has no endpoint is skipped; later headers are still
                    // sent in this run.
                    continue;
                }
                DataSet dataIn = new DataSet();
                // The payload head carries the header's TBNo_, Status_ and CostDept_; each line
                // becomes one body row with its approval fields.
                dataIn.head().copyValues(ds.current(), new String[]{"TBNo_", "Status_", "CostDept_"});
                while (dsB.fetch()) {
                    dataIn.append();
                    dataIn.current().copyValues(dsB.current(), new String[]{"TBNo_", "It_", "CheckUser_", "Status_", "CheckRemark_", "CheckTime_", "Type_"});
                }

                // 执行远程调用
                ServiceObject target = new RemoteProxy().server(erpMiddle).target("SvrApproval.backResult");//调用中间件的api
                DataSet svr = target.call(handle, dataIn);
                // A state of 0 from the remote call counts as a failed delivery.
                if (svr.state() == 0) {
                    ds.edit();
                    // SynchroStatus_ stays 0, so the header is retried on every pass; failures
                    // that bring the count to 1 and 2 only retry, and when a failure brings it to
                    // 3 the branch below runs.
                    ds.setValue("SynchroCount_", ds.getInt("SynchroCount_") + 1);
                    ds.post();
                    // 超过3次仍不成功，数据状态转外两状态，并发邮件告警
                    if (ds.getInt("SynchroCount_") >= 3) {
                        // Status 2 takes the row out of the where clause, so retries stop; the
                        // alert mail carries the order number and the remote message.
                        ds.edit();
                        ds.setValue("SynchroStatus_", 2);
                        ds.post();
                        Mail aliyunMail = new SmtpServer().createMail("alerts@mail.example", "alerts");
                        StringBuilder builder = new StringBuilder();
                        builder.append("Order:" + tbNo);
                        builder.append("<br/>");
                        builder.append("Failed to sync receipt from Obvoro to workflow, reason:").append(svr.message());
                        aliyunMail.send("obvoro exception" + new Datetime().toString(), builder.toString());
                    }
                } else {
                    ds.edit();
                    // Status 1 marks the header delivered; SynchroCount_ is left as it was.
                    ds.setValue("SynchroStatus_", 1);
                    ds.post();
                }
            }
        }
    }
}
