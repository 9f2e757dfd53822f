/*
 * As a servlet context listener, it opens the MySQL master and slave pools at startup and places a
 * ZooKeeper watch on the maintenance node, and it runs close when the context is destroyed. As a
 * watcher, process re-arms that watch after every event, because ZooKeeper watches fire only once.
 * When the node's data changes to a positive number, it runs the same close sequence early. close
 * stops, in order, the scheduler thread pool, the task beans, the RabbitMQ listener, and finally
 * the shared queues.
 */
package site.obvoro.task;

import cn.cerc.db.core.Utils;
import cn.cerc.db.maintain.MaintainConfig;
import cn.cerc.db.mysql.MysqlServerMaster;
import cn.cerc.db.mysql.MysqlServerSlave;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.rabbitmq.RabbitListener;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.core.Application;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.task.CustomSingleTask;
import site.obvoro.common.admin.task.TaskSchedulerManager;

/**
 * 使用 @WebListener 注册，可作初始化動作
 */
@Component
@WebListener
public class TaskSchedulerListener implements ServletContextListener, Watcher {
    private static final Logger log = LoggerFactory.getLogger(TaskSchedulerListener.class);
    private static final MaintainConfig maintain = MaintainConfig.build();

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // 打开Mysql本地连接池
        MysqlServerMaster.openPool();
        MysqlServerSlave.openPool();

        // 监听维护节点
        ZkServer.get().watch(maintain.node(), this);
        log.info("Web 应用已启动");
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        close();
    }

    @Override
    public void process(WatchedEvent event) {
        String watchPath = event.getPath();
        String node = maintain.node();
        // Events for any other path do not act; they only re-register the watch on the maintenance
        // node.
        if (!node.equals(watchPath)) {
            ZkServer.get().watch(node, this);// 重新监听
            return;
        }

        if (event.getType() != Event.EventType.NodeDataChanged) {
            // 该监听数据有变化事件，跳过其它
            ZkServer.get().watch(node, this);// 重新监听
            return;
        }
        // The node may have been deleted between the event and this check, and then it is not
        // read.
        if (ZkServer.get().exists(node)) {
            var value = ZkServer.get().getValue(watchPath);
            log.info("{} node changed -> {}", watchPath, value);
            if (Utils.isNotEmpty(value)) {
                // The value must be numeric; otherwise Long.parseLong throws and the method exits
                // before the watch is re-armed at the end.
                long shieldTimestamp = Long.parseLong(value);
                // Only a positive value shuts down: "5" triggers close, while "0" or "-1" leave
                // everything running.
                if (shieldTimestamp > 0) {
                    close();
                }
            }
        }
        // Re-armed on this path as well, so later changes are still observed, even after a
        // shutdown.
        ZkServer.get().watch(node, this);// 重新监听
    }

    // 關閉線程
    private void close() {
        // 关闭线程池(定时器)
        var taskScheduler = Application.getBean(TaskSchedulerManager.class);
        if (taskScheduler != null) {
            taskScheduler.close();
        }

        // 关闭任务池
        var scheduler = Application.getBean("customSingleTask", CustomSingleTask.class);
        if (scheduler != null) {
            scheduler.close();
            // 关闭其它任务
            var tasks = Application.getContext().getBeansOfType(CustomSingleTask.class);
            for (var beanName : tasks.keySet()) {
                var singleTask = tasks.get(beanName);
                if (singleTask != scheduler) {
                    singleTask.close();
                }
            }
        }

        // 关闭 RabbitMQ 监听
        var rabbitLinster = Application.getBean(RabbitListener.class);
        if (rabbitLinster != null) {
            rabbitLinster.close();
        }

        // 最后统一关闭事件队列
        AbstractQueue.close();

        log.info("Web 应用已关闭");
    }
}
