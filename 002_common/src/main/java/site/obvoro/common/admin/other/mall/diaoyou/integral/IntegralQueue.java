/*
 * Each constant queues a point operation for an order by inserting one row into
 * t_mall_integral_queue, with the constant name stored as the action.
 */
package site.obvoro.common.admin.other.mall.diaoyou.integral;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.queue.TaskHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.mall.diaoyou.MimrcMall;

public enum IntegralQueue {
    append, recycle;

    private static final Logger log = LoggerFactory.getLogger(IntegralQueue.class);

    /**
     * Skips with a warning when MimrcMall.isOpen is false; there is no check for existing rows, so
     * repeated calls add repeated entries.
     */
    public void push(String corpNo, String order_sn) {
        if (!MimrcMall.isOpen(corpNo)) {
            log.warn("{} 未开启系统商城", corpNo);
            return;
        }
        try (TaskHandle handle = new TaskHandle()) {
            MysqlQuery cdsTmp = new MysqlQuery(handle);
            cdsTmp.add("select * from %s", "t_mall_integral_queue");
            // Opened with a maximum of zero rows, so the dataset serves only as the target for
            // appending the new record.
            cdsTmp.setMaximum(0);
            cdsTmp.open();
            cdsTmp.append();
            cdsTmp.setValue("corp_no_", corpNo);
            cdsTmp.setValue("order_sn_", order_sn);
            cdsTmp.setValue("action_", name());
            cdsTmp.setValue("result_", false);
            cdsTmp.setValue("times_", 0);
            cdsTmp.setValue("create_time_", new Datetime());
            cdsTmp.setValue("modify_time_", new Datetime());
            cdsTmp.post();
        }
    }

}
