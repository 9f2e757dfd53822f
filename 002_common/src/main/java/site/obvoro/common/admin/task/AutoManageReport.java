/*
 * Every 15 minutes, after a one-minute start delay, reads the mail-report subscriptions
 * (SenderMail rows of Type_ 0 joined to their ProjectAttn recipients) and queues one background
 * service call per recipient row per day through QueueCallRequest. A ProducerHandle supplies the
 * logged-in session that the queued requests carry. A SingleLocker key built from the row and the
 * date keeps a row from being queued twice on the same day. The service run is the TaskReport bean
 * named by Project_, and a summary log is posted when anything was queued.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.SingleLocker;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AsyncServiceData;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class AutoManageReport {
    private static final Logger log = LoggerFactory.getLogger(AutoManageReport.class);

    @Scheduled(initialDelay = 60 * 1000L, fixedDelay = 15 * 60 * 1000L)
    public void run() {
        try (ProducerHandle handle = new ProducerHandle()) {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select ms.UID_,ms.CorpNo_,ms.Project_,ms.MailAddress_,sm.Subject_,ms.MailUser_ ");
            ds.add("from %s sm", "SenderMail");
            ds.add("inner join %s ms on sm.Project_=ms.Project_", "ProjectAttn");
            ds.add("where sm.Type_=0");
            ds.add("order by sm.Subject_");
            ds.open();
            if (ds.eof()) {
                return;
            }

            // 开始处理
            int count = 0;
            // Only TaskReport bean names are collected, so a Project_ that names some other kind
            // of bean is treated as missing.
            List<String> names = Arrays.asList(SpringBean.context().getBeanNamesForType(TaskReport.class));
            QueueCallRequest queueCallRequest = SpringBean.get(QueueCallRequest.class);
            while (ds.fetch()) {
                String corpNo = ds.getString("CorpNo_");
                String userCode = ds.getString("MailUser_");
                String service = ds.getString("Project_");
                // The recipient's code is appended to the subject, e.g. Subject_ "Sales" and
                // MailUser_ "u01" give "Sales-u01", so each recipient's task gets its own title.
                String subject = ds.getString("Subject_") + "-" + userCode;
                // Key has the form AutoManageReport.<UID_>.<today's date>, so the same row gets a
                // fresh key on the next day.
                String key = String.join(".", this.getClass().getSimpleName(), ds.getString("UID_"), new Datetime().getDate());
                // The lock is taken before the bean check and held 24 hours, so later runs on the
                // same day skip the row, and a row whose bean is missing is logged at most once
                // per date.
                if (SingleLocker.lock(this, key, 24 * 3_600L)) {
                    AsyncServiceData app = new AsyncServiceData(handle);
                    String beanId = service;
                    // A bean named "task_" plus the project wins over the bare name: Project_
                    // "Foo" uses bean "task_Foo" if it exists, otherwise "Foo".
                    if (names.contains("task_" + service)) {
                        beanId = "task_" + service;
                    }
                    if (names.contains(beanId)) {
                        app.setService(new ServiceSign(beanId));
                        app.setCorpNo(corpNo);
                        app.setUserCode(userCode);
                        // Subject goes into the input head as well as onto the request, so the
                        // report service can read its own title.
                        app.dataIn().head().setValue("Subject", subject);
                        app.setSubject(subject);
                        queueCallRequest.appendToLocal(app);
                        count++;
                    } else {
                        log.error("{} 没有找到，预警任务无法执行", beanId);
                    }
                }
            }

            // No summary log is posted when nothing was queued.
            if (count > 0) {
                KnowallLog klog = new KnowallLog().setType(this.getClass().getSimpleName());
                klog.setMessage(String.format("自动消息列表发送完成, 共计 %s 条", count)).post();
            }
        }
    }
}
