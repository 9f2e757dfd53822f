/*
 * Once a day at 09:00 (Spring cron fields second 0, minute 0, hour 9), finds customer complaints
 * whose expire_time_ is already past while status_ is 0 or 2, and appends one HandleTimeoutData
 * per complaint to the local QueueHandleTimeout. A run goes ahead only if three checks pass: the
 * inherited task-service check allows it, the app is not the CSP original, and product submit
 * check is on. It also needs a Redis lock named after this class.
 */
package site.obvoro.common.crm.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.Set;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.EnableProductSubmitCheck;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.crm.queue.QueueHandleTimeout;
import site.obvoro.common.crm.queue.data.HandleTimeoutData;
import site.obvoro.common.task.CustomSingleTask;
import site.obvoro.common.admin.task.ProducerHandle;

/**
 * 定时产生超时处理信息
 */
@Component
@LastModified(name = "张三", date = "2023-11-21")
public class AutoCheckHandleTimeout extends CustomSingleTask {

    @Scheduled(cron = "0 0 9 * * *")
    public void notice() throws UserNotFindException {
        // 判断是否启用 Task Server 的定时任务处理，如果未启用，则不作处理
        if (!enableTaskService())
            return;

        // CSP 应用直接返回
        if (ServerConfig.isCspOriginal())
            return;

        // 此功能只有开启产品提交审核的公司才可以使用
        if (!EnableProductSubmitCheck.isOn())
            return;

        // The lock key pairs the class name with the application original, so instances of one
        // application compete for a single lock. A failed lock request ends this run with nothing
        // queued.
        try (Locker locker = new Locker(AutoCheckHandleTimeout.class.getSimpleName(), ServerConfig.getAppOriginal())) {
            if (!locker.requestLock("execute", 1000))
                return;

            try (ProducerHandle handle = new ProducerHandle()) {
                SqlWhere where = SqlWhere.create(CustomerComplaintHEntity.class);
                where.lt("expire_time_", new Datetime())
                        .in("status_", List.of(0, 2));
                SqlText sqlText = where.build();

                Set<CustomerComplaintHEntity> set = EntityQuery.findMany(handle, CustomerComplaintHEntity.class, sqlText);
                for (var entity : set) {
                    // Nothing here changes a complaint's status, so a complaint that still matches
                    // on the next day's run is queued again.
                    new QueueHandleTimeout().appendToLocal(handle, new HandleTimeoutData(entity));
                }
            }
        }
    }
}
