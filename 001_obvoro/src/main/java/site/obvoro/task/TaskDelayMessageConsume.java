/*
 * Every five seconds, when the task service is enabled, reads at most one row from s_sqlmq_info
 * and hands it to SqlmqQueue.consumeMessage with this object as the message handler. The row must
 * match the app's product and industry, have a queue_ containing the app version, be Waiting or
 * Working with a show time already reached, and use a service other than Sqlmq. The consume
 * callback then passes the message to the Spring bean named by the row's queue_class_. run stores
 * that name in a shared field, so consume depends on run having set it first.
 */
package site.obvoro.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.OnStringMessage;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.db.queue.sqlmq.SqlmqQueue;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.Application;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.task.CustomSingleTask;

/**
 * 定时消费延时队列
 */
@Component
public class TaskDelayMessageConsume extends CustomSingleTask implements OnStringMessage {

    /**
     * Written by run before each consumeMessage call and read back inside consume; it is never
     * reset between rows.
     */
    private String queueId;

    @Scheduled(fixedDelay = 5000)
    public void run() {
        if (!enableTaskService())
            return;

        var queue = new SqlmqQueue();
        var query = new MysqlQuery(queue);
        query.add("select * from %s", "s_sqlmq_info");
        query.add("where product_='%s' and industry_='%s' and queue_ like '%%%s%%'",
                ServerConfig.getAppProduct(), ServerConfig.getAppOriginal(), ServerConfig.getAppVersion());

        query.add("and (status_=%d or status_=%d) and show_time_ <= '%s'", SqlmqQueue.StatusEnum.Waiting.ordinal(),
                SqlmqQueue.StatusEnum.Working.ordinal(), new Datetime());
        query.add("and service_<>%s", QueueServiceEnum.Sqlmq.ordinal());
        // Only one due row is handled per tick, so a backlog drains at about one message every
        // five seconds.
        query.setMaximum(1);
        query.open();
        try (Redis redis = new Redis()) {
            for (var row : query) {
                queueId = row.getString("queue_class_");
                queue.consumeMessage(query, redis, row, this);
            }
        }
    }

    @Override
    public boolean consume(String message, boolean repushOnError) {
        String beanId = this.queueId;
        // Derives the Spring bean name from the class name, for example "TaskFoo" gives "taskFoo"
        // because "Ta" differs from "TA", while "ABQueue" stays "ABQueue"; the name must be at
        // least two characters long.
        if (!this.queueId.substring(0, 2).toUpperCase().equals(this.queueId.substring(0, 2))) {
            // 首字符只为大写且第二个字符为小写时，类名与bean名不相同
            beanId = this.queueId.substring(0, 1).toLowerCase() + this.queueId.substring(1);
        }

        var queue = Application.getContext().getBean(beanId, OnStringMessage.class);
        // The caller's repushOnError flag is not passed on; the target bean always receives false.
        return queue.consume(message, false);
    }
}
