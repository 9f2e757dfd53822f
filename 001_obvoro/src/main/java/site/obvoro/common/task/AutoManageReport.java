/*
 * Runs daily at 02:00. It reads mail project settings (SenderMail rows with Type_=0 joined to
 * ProjectAttn) and queues an asynchronous Task_<Project_>.run service call whenever the subject
 * changes from the previous row. It then sends Admin a completion message with the send time and
 * host name. The dispatched service gets the current row's company, user and subject, and the
 * subject is passed in the Subject field of its input.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AsyncService;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.message.queue.MessageQueue;

/*
 * 自动执行报表任务
 */
@Component
public class AutoManageReport extends CustomSingleTask {

    // 每天凌晨02：00开始进行处理
    @Scheduled(cron = "0 0 2 * * ?")
    public void execute() {
        if (!enableTaskService()) {
            return;
        }
        var handle = new ProducerHandle();
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ms.CorpNo_,ms.Project_,ms.MailAddress_,sm.Subject_,ms.MailUser_ ");
        cdsTmp.add("from %s sm", "SenderMail");
        cdsTmp.add("inner join %s ms on sm.Project_=ms.Project_", "ProjectAttn");
        cdsTmp.add("where sm.Type_=0");
        cdsTmp.open();

        String oldSubject = "";
        // Trace with subjects A_u1, A_u1, B_u2: row 1 has an empty oldSubject and row 2 matches
        // it, so only row 3 dispatches, using row 3's values.
        while (cdsTmp.fetch()) {
            String corpNo = cdsTmp.getString("CorpNo_");
            String userCode = cdsTmp.getString("MailUser_");
            String service = cdsTmp.getString("Project_");
            // The subject already ends with _userCode, and the async subject appends it again,
            // e.g. "Daily_u1" becomes "Daily_u1_u1".
            String subject = cdsTmp.getString("Subject_") + "_" + userCode;
            if (!"".equals(oldSubject) && !oldSubject.equals(subject)) {
                var app = new AsyncService(handle);
                app.setService(new ServiceSign("Task_" + service + ".run"));
                app.setCorpNo(corpNo);
                app.setUserCode(userCode);
                app.dataIn().head().setValue("Subject", subject);
                app.setSubject(subject + "_" + userCode);
                app.exec();
            }
            oldSubject = subject;
        }

        var queue = new MessageQueue("Admin", "自动消息列表发送完成！");
        queue.setCorpNo("000000");
        queue.setUserCode("Admin");
        queue.append("发送时间：");
        queue.append(new Datetime());
        queue.append("<br />");
        queue.append("发送主机：");
        queue.append(ServerConfig.getAppName());
        queue.send(handle);
    }
}
