package site.obvoro.common.admin.other.mall.diaoyou.material;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.queue.TaskHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.mall.diaoyou.MimrcMall;

public enum MaterialQueue {
    append, recycle;

    private static final Logger log = LoggerFactory.getLogger(MaterialQueue.class);

    public void push(String corpNo, String order_sn) {
        if (!MimrcMall.isOpen(corpNo)) {
            log.info("{} 未开启系统商城", corpNo);
            return;
        }
        try (TaskHandle handle = new TaskHandle()) {
            MysqlQuery cdsTmp = new MysqlQuery(handle);
            cdsTmp.add("select * from %s", "t_mall_material_queue");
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
