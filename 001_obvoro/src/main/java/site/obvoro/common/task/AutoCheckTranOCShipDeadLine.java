/*
 * Every 15 seconds, finds pending drop-ship queue rows (Status_=0, ProxyType_=2) and checks each
 * one's TranOCH order against its ShipDeadLine_. A missing order closes the row with status 5. A
 * passed deadline notifies the customer's sales owner by internal message, closes the row with
 * status 6, then sends an SMS and logs it when a mobile number is bound. Orders not yet overdue
 * are left at status 0 and checked again on the next run. A missing customer is logged and the
 * loop moves on; a missing user propagates and ends the run.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.ui.core.UrlRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.oa.sms.NoifyTranOCTimeout;
import site.obvoro.common.oa.sms.NotifyHistory;

@Component
public class AutoCheckTranOCShipDeadLine extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoCheckTranOCShipDeadLine.class);

    @Scheduled(cron = "0/15 * * * * ?")
    public void execute() throws UserNotFindException {
        // Skips the run when the task service is disabled for this instance.
        if (!enableTaskService())
            return;
        // One TaskHandle serves every per-row query and update and is closed after the whole loop.
        try (TaskHandle handle = new TaskHandle()) {
            MysqlQuery queue = new MysqlQuery(handle);
            queue.add("select * from %s where Status_=0 and ProxyType_=2", "tradequeue");
            queue.open();
            while (queue.fetch()) {
                try {
                    // Only CusNotFindException is caught per row, so that row stays at status 0
                    // and is retried next run while the other rows still get processed.
                    processOne(handle, queue);
                } catch (CusNotFindException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

    private void processOne(IHandle handle, MysqlQuery queue) throws CusNotFindException, UserNotFindException {
        String supCorpNo = queue.getString("CorpNo_");
        String tbNo = queue.getString("TBNo_");

        MysqlQuery cdsTranH = new MysqlQuery(handle);
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranOCH", supCorpNo, tbNo);
        cdsTranH.open();
        // Status 5 takes the row out of the Status_=0 selection, so a missing order is reported
        // once and never looked up again.
        if (cdsTranH.eof()) {
            queue.edit();
            queue.setValue("Status_", 5);
            queue.setValue("Remark_", "代发网单不存在");
            queue.post();
            return;
        }

        // Only an overdue order goes further; an order still within its deadline needs no update
        // here.
        if (cdsTranH.getDatetime("ShipDeadLine_").before(new Datetime())) {
            String proxyCusCode = cdsTranH.getString("ProxyCusCode_");
            // The customer is read remotely under the supplier company's token, and its sales code
            // becomes the message and SMS recipient.
            ServiceSign svr = CrmServices.TAppCusInfo.DownloadSingle.callRemote(new RemoteToken(handle, supCorpNo),
                    new DataRow().setValue("Code_", proxyCusCode));
            if (svr.isFail())
                throw new CusNotFindException(proxyCusCode);
            CusInfoEntity cusInfo = svr.dataOut().head().asEntity(CusInfoEntity.class);
            var salesCode = cusInfo.getSalesCode_();

            MessageQueue msgQueue = new MessageQueue(salesCode);
            msgQueue.setCorpNo(supCorpNo);
            msgQueue.setSubject(String.format("下游网单超时未发货 %s", tbNo));
            msgQueue.append("网单 %s 在约定时间内未上传相应的发货凭证，请及时跟进具体执行情况", tbNo);
            msgQueue.append("<br />");
            // The link opens TFrmTranOC.modify with the order number as the tbNo parameter.
            UrlRecord url = new UrlRecord();
            url.setName("点击查看");
            url.setSite("TFrmTranOC.modify");
            url.putParam("tbNo", tbNo);
            msgQueue.append(String.format("订单明细：<a href='%s'>%s</a> ", url.getUrl(), url.getName()));
            msgQueue.send(handle);

            // Status 6 is posted before the SMS step, so a missing user or phone afterwards does
            // not cause the message to be sent again.
            queue.edit();
            queue.setValue("Status_", 6);
            queue.setValue("Remark_", "下游接单超时未发货已通知上游主责业务");
            queue.post();

            // 发送短信
            var mobile = UserList.build().get(salesCode)
                    .orElseThrow(() -> new UserNotFindException(salesCode))
                    .getMobile_();
            // With no bound mobile the row stays closed and only an error is logged.
            if (Utils.isEmpty(mobile)) {
                log.error("主责业务 {} 没有绑定手机号码，无法发送短信", salesCode);
                return;
            }
            String cusName = String.format("%s(%s)", cusInfo.getShortName_(), proxyCusCode);
            var obj = new NoifyTranOCTimeout(cusName, tbNo);
            // A history record is written only when the SMS send reports success.
            if (obj.send(supCorpNo, mobile)) {
                NotifyHistory.append(handle, supCorpNo, handle.getUserCode(), salesCode, mobile, obj.getTemplateText());
            }
        }
    }
}
