/*
 * Uses ZooKeeper to let a single process run the scheduled tasks of each subclass. A persistent
 * service node under /task holds a shared switch that must read "true", and an ephemeral node
 * named after the runtime class holds the identity of the process that owns the task.
 * enableTaskService checks the application setting and maintenance mode before lock, which caches
 * both node values and registers this object as watcher; process keeps those caches current, and
 * close sets a flag shared by all instances that makes process ignore further events.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Utils;
import cn.cerc.db.maintain.MaintainConfig;
import cn.cerc.db.zk.ZkConfig;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.log.ApplicationEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CustomSingleTask implements Watcher {
    private static final Logger log = LoggerFactory.getLogger(CustomSingleTask.class);
    private static ZkConfig config = new ZkConfig("/task");
    private static String hostName;
    private String serviceValue;
    private String currentTaskId;
    private String selfNode;
    private String serviceNode;
    private static final AtomicBoolean stopFlag = new AtomicBoolean(false);

    static {
        // The GUID suffix keeps two processes on the same host distinct, so ownership is decided
        // per process.
        hostName = ApplicationEnvironment.hostname() + ":" + Utils.newGuid();
    }

    public CustomSingleTask() {
        // getClass gives the runtime class, so each subclass gets its own ownership node.
        var child = CustomSingleTask.this.getClass().getSimpleName();
        this.serviceNode = config.path("service");
        this.selfNode = config.path(child);
    }

    public boolean enableTaskService() {
        // 未打开定时服务的情况
        if (!Application.enableTaskService()) {
            return false;
        }
        // 进入维护模式的情况
        if (MaintainConfig.build().isTerminated()) {
            return false;
        }
        // 如果已经放置在中间件中则表示已经启用了
        return lock();
    }

    // 处理调用能否执行程序
    private boolean lock() {
        // 检查总服务状态
        if (this.serviceValue == null) {
            // The switch is read from ZooKeeper only while the cache is empty; a missing node is
            // created holding true, so the first process to check turns the service on.
            log.debug("read value: {}", serviceNode);
            if (!ZkServer.get().exists(serviceNode)) {
                String value = "true";
                ZkServer.get().setValue(serviceNode, value, CreateMode.PERSISTENT);
                ZkServer.get().watch(serviceNode, this);
                this.serviceValue = value;
            } else {
                ZkServer.get().watch(serviceNode, this);
                this.serviceValue = ZkServer.get().getValue(serviceNode);
            }
        }
        if (!"true".equals(serviceValue)) {
            return false;
        }
        // 排除已经被人放置任务的情况
        if (this.currentTaskId == null) {
            log.debug("read value: {}", selfNode);
            if (!ZkServer.get().exists(selfNode)) {
                // The node is EPHEMERAL, so it disappears when this host's session ends and
                // another host can take the task. Creating it is atomic and keeps a node another
                // host created meanwhile, so the owner is the host whose name the node holds.
                ZkServer.get().create(selfNode, hostName, CreateMode.EPHEMERAL);
                ZkServer.get().watch(selfNode, this);
                this.currentTaskId = ZkServer.get().getValue(selfNode);
            } else {
                ZkServer.get().watch(selfNode, this);
                this.currentTaskId = ZkServer.get().getValue(selfNode);
            }
        }
        // True only when the node names this process; another process's name keeps this returning
        // false until that node is deleted.
        return hostName.equals(this.currentTaskId);
    }

    @Override
    public void process(WatchedEvent event) {
        if (stopFlag.get()) {
            log.debug("定时任务监听器 已关闭");
            return;
        }
        // ZooKeeper sends session state events with no path, and they say nothing about these
        // nodes.
        if (event.getPath() == null) {
            return;
        }
        log.info("data changed: {}", event.getPath());
        if (this.serviceNode.equals(event.getPath())) {
            if (event.getType() == Watcher.Event.EventType.NodeDataChanged) {
                if (ZkServer.get().exists(event.getPath())) {
                    this.serviceValue = ZkServer.get().getValue(event.getPath());
                    // Turning the switch off deletes the ownership node, which releases the task.
                    if (!"true".equals(this.serviceValue)) {
                        ZkServer.get().delete(selfNode);
                    }
                } else {
                    log.error("node {} not exists", event.getPath());
                    this.serviceValue = "false";
                }
            }
        } else if (this.selfNode.equals(event.getPath())) {
            if (event.getType() == Watcher.Event.EventType.NodeDeleted) {
                // Clearing the cache makes the next lock call try to create the node again, so a
                // new owner can take over.
                this.currentTaskId = null;
            }
        } else {
            log.error("unknown node {}", event.getPath());
        }
    }
    
    /** 停止定时任务调度器 */
    public void close() {
        // compareAndSet logs only on the first close; the flag is static, so closing one instance
        // stops the watchers of every instance.
        boolean result = stopFlag.compareAndSet(false, true);
        if (result) {
            log.info("定时任务调度器 已关闭");
        } 
    }
}
