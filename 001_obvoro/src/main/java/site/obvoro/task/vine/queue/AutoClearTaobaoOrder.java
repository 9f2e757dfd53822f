/*
 * Runs daily at 05:00 while the task service is enabled. For TranOCH orders from channels TB and
 * TM paid more than a month ago, it sets mobile, address and contact to null if any of them still
 * holds a value.
 */
package site.obvoro.task.vine.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.queue.TaskHandle;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.task.CustomSingleTask;

@Component
public class AutoClearTaobaoOrder extends CustomSingleTask {

    @Scheduled(cron = "0 0 5 * * ?")
    public void clearSensitiveData() {
        if (!this.enableTaskService()) {
            return;
        }
        try (TaskHandle handle = new TaskHandle()) {
            BatchScript tmall = new BatchScript(handle);
            tmall.add("update %s set Mobile_=null,Address_=null,Contact_=null", "TranOCH");
            tmall.add("where PayTime_<'%s'", new Datetime().inc(Datetime.DateType.Month, -1));
            tmall.add("and (OrderChannel_='%s' or OrderChannel_='%s')", OrderChannel.TB.name(), OrderChannel.TM.name());
            // These conditions limit the update to rows that still hold data, so rows cleared on
            // an earlier run are not rewritten.
            tmall.add("and ((Mobile_ is not null and Mobile_<>'')");
            tmall.add("or (Address_ is not null and Address_<>'')");
            tmall.add("or (Contact_ is not null and Contact_<>''));");
            tmall.exec();
        }
    }
}
