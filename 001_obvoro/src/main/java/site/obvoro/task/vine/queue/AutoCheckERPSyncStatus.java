/*
 * An hourly check that runs only on the master server, only between 8 and 18 o'clock, and only
 * while the task service is enabled. It reads one SyncERP row of corporation 131001 whose status
 * is waiting or error. It sends an alert mail when that row's AppDate_ is more than 30 minutes
 * old. Any exception is logged, and the method still returns normally.
 */
package site.obvoro.task.vine.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.mail.Mail;
import cn.cerc.mis.mail.SmtpServer;
import cn.cerc.mis.queue.TaskHandle;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.stock.bo.SyncStatus;
import site.obvoro.common.task.CustomSingleTask;

@Component
public class AutoCheckERPSyncStatus extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoCheckERPSyncStatus.class);

    /**
     * fixedDelay counts from the end of the previous run, so runs start an hour plus the run time
     * apart.
     */
    @Scheduled(fixedDelay = 1000 * 60 * 60)
    public void run() throws UnsupportedEncodingException, MessagingException,
            GeneralSecurityException {
        if (!this.enableTaskService()) {
            return;
        }
        if (!ServerConfig.isServerMaster()) {
            return;
        }
        // 只在8点到18点之间运行
        int hour = new Datetime().get(Datetime.DateType.Hour);
        // Both ends are inclusive, so 18:59 still runs and 19:00 does not.
        if (!(hour >= 8 && hour <= 18)) {
            return;
        }
        try (TaskHandle handle = new TaskHandle()) {
            MysqlQuery ds = new MysqlQuery(handle);
            // Only one row is read, the first by It_ and then AppDate_, and the 30-minute test
            // applies to that row alone.
            ds.setMaximum(1);
            ds.add("select * from %s", "SyncERP");
            // Status_ is compared with enum ordinals, so reordering the SyncStatus constants
            // changes which rows match.
            ds.add("where CorpNo_='%s' and Status_ in(%s,%s)", "131001",
                    SyncStatus.WAIT.ordinal(), SyncStatus.ERR.ordinal());
            ds.add("order by It_,AppDate_");
            ds.openReadonly();
            if (ds.eof())
                return;
            // 是否存在超过30分钟的记录
            Datetime appDate = ds.getDatetime("AppDate_");
            // For example, AppDate_ 09:00 checked at 09:31 gives 31 and sends the mail, while
            // 09:30 gives 30 and does not.
            if (new Datetime().subtract(Datetime.DateType.Minute, appDate) > 30) {
                Mail client = new SmtpServer().createMail("ops@mail.example");
                client.setSubject("地藤ERP同步状态检查" + new Datetime().getFull());
                client.setContent("<b>存在超过30分钟未同步或同步失败的单据，请立即处理！</b>");
                client.send();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

}
