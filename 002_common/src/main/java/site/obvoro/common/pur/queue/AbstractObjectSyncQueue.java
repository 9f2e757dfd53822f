/*
 * Provides the send and receive sides of a cross-unit sync queue whose items extend
 * RemoteSyncQueueData. consume turns the JSON message into T and, when the item carries a token,
 * loads it into a TaskHandle session before running execute. While execute returns false, it
 * retries up to maxAttempts times with interval pauses, and afterExecute runs only after success.
 * The push methods create an item stamped with the sender's corp number, let a consumer and
 * buildObj fill it, and append it to the remote unit's queue through a RemoteToken.
 */
package site.obvoro.common.pur.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.mis.security.SessionFactory;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.RemoteToken;

/**
 * 同步消息队列，只负责发送与接收，具体生成请求对象、单据及处理结果由业务逻辑实现
 */
@LastModified(name = "赵六", date = "2023-11-30")
public abstract class AbstractObjectSyncQueue<T extends RemoteSyncQueueData> extends AbstractObjectQueue<T> {
    private static final Logger log = LoggerFactory.getLogger(AbstractObjectSyncQueue.class);

    // 重复执行次数
    public int maxAttempts() {
        // The default of 0 runs execute once, with no retry.
        return 0;
    }

    // 重复试执行间隔时间
    public long interval() {
        // Milliseconds passed to Thread.sleep between retries; 0 or less skips the wait.
        return 0;
    }

    protected void waitInterval() {
        if (interval() > 0) {
            try {
                Thread.sleep(interval());
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the retry loop in consume notice it and stop.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean consume(MessageProps props) {
        String message = props.getData();
        T data = JsonTool.fromJson(message, getClazz());
        try (TaskHandle handle = new TaskHandle()) {
            // 校验是否为有效的token
            if (!Utils.isEmpty(data.getToken())) {
                // 若token无效，则当作已处理完毕
                boolean loadToken = SessionFactory.loadToken(handle.getSession(), data.getToken());
                // An invalid token is logged with a stack trace and reported as handled (true), so
                // execute never runs for that message.
                if (!loadToken) {
                    var error = String.format(Lang.as("队列 token 已失效 %s，执行对象 %s，消息内容 %s"), data.getToken(), this.getClass(),
                            message);
                    RuntimeException e = new RuntimeException(error);
                    log.warn(e.getMessage(), e);
                    return true;
                }
            }
            var result = execute(handle, data, props);
            // 处理结果为 true 则认为是已经处理完毕,false 则认为未处理,需根据 {maxAttempts} 和 {interval}配置执行间隔
            for (var i = 0; !result && i < maxAttempts(); i++) {
                waitInterval();
                if (Thread.currentThread().isInterrupted())
                    break;
                result = execute(handle, data, props);
            }
            // afterExecute is reached only on success, so its result argument is always true here.
            if (result) {
                afterExecute(handle, result, data);
            }
            return result;
        }
    }

    protected void afterExecute(IHandle handle, boolean result, T data) {

    }

    public String pushFinish(IHandle handle, String remoteCorp, DataSet data) {
        return this.pushByType(handle, remoteCorp, data,
                RemoteSyncQueueData.ConsumerType.Finish);
    }

    public String pushCancel(IHandle handle, String remoteCorp, DataSet data) {
        return this.pushByType(handle, remoteCorp, data,
                RemoteSyncQueueData.ConsumerType.Cancel);
    }

    // 按消费类型推送消息
    public String pushByType(IHandle handle, String remoteCorp, DataSet data,
                             RemoteSyncQueueData.ConsumerType type) {
        return this.pushByCumsumer(handle, remoteCorp, (item) -> {
            item.setConsumerType(type).setData(data);
        });
    }

    public String pushByCumsumer(IHandle handle, String remoteCorp, Consumer<T> consumer) {
        // A null or empty remote unit creates no item and returns an empty string.
        if (remoteCorp == null || "".equals(remoteCorp)) {
            return "";
        }
        // Unchecked cast of the new queue item to T; setNetCorpNo runs before the consumer, so a
        // consumer can overwrite it.
        T item = (T) this.addItem();
        // 设置传输授权单位编码
        item.setNetCorpNo(handle.getCorpNo());
        consumer.accept(item);
        // 子类可额外处理
        this.buildObj(item);
        RemoteToken token = new RemoteToken(handle, remoteCorp);
        // 将消息附加至远程单位的队列
        return super.appendToRemote(handle, token, item);
    }

    /**
     * 处理其他字段
     */
    public void buildObj(T obj) {

    }
}
