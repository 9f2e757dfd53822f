/*
 * Consumes queued RemoteSyncQueueData messages delivered over RabbitMQ in push mode. Each message
 * is parsed from JSON, its session token is loaded when one is present, and execute is run with a
 * fixed number of retries. afterExecute is then called with the final result. When every attempt
 * fails, consume can forward the message to the Sqlmq service instead of reporting the failure.
 * Producers go through pushByCumsumer, which fills an item and runs the buildObj hook before
 * appending the item to the queue of a remote account. Subclasses tune this through maxAttempts,
 * interval, pushToSqlMQ, buildObj and afterExecute.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.TaskHandle;

import com.google.gson.Gson;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

@LastModified(name = "张三", date = "2023-11-30")
public abstract class AbstractObjectSyncQueue<T extends RemoteSyncQueueData> extends AbstractObjectQueue<T> {

    private static final Logger log = LoggerFactory.getLogger(AbstractObjectSyncQueue.class);

    public AbstractObjectSyncQueue() {
        setService(QueueServiceEnum.RabbitMQ);
    }

    @Override
    public boolean isPushMode() {
        return true;
    }

    /**
     * Number of retries consume makes after the first execute call; 0 means a failing message runs
     * once.
     */
    public int maxAttempts() {
        return 0;
    }

    /**
     * Pause in milliseconds that waitInterval sleeps before each retry; zero or negative skips the
     * sleep.
     */
    public long interval() {
        return 0;
    }

    /**
     * Returning false turns off the Sqlmq fallback in consume for this queue.
     */
    public boolean pushToSqlMQ() {
        return true;
    }

    /**
     * An interruption during the sleep restores the thread's interrupt flag.
     */
    protected void waitInterval() {
        if (interval() > 0) {
            try {
                Thread.sleep(interval());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean consume(String message, boolean repushOnError) {
        T data = new Gson().fromJson(message, this.getClazz());
        try (TaskHandle handle = new TaskHandle()) {
            // A message with an empty token runs without loading a session. A token that fails to
            // load is logged and returns true, the same value as a success, without calling
            // execute.
            if (!Utils.isEmpty(data.getToken())) {
                boolean loadToken = handle.getSession().loadToken(data.getToken());
                if (!loadToken) {
                    String error = String.format("队列 token 已失效 %s，执行对象 %s，消息内容 %s", data.getToken(),
                            this.getClass(), message);
                    RuntimeException e = new RuntimeException(error);
                    log.warn(e.getMessage(), e);
                    return true;
                }
            }
            boolean result = execute(handle, data);

            // The first execute call is not counted, so with maxAttempts() of 3 a failing message
            // runs up to 4 times, sleeping interval() before each retry; an interrupt stops the
            // retries.
            for (int i = 0; !result && i < maxAttempts(); i++) {
                waitInterval();
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                result = execute(handle, data);
            }
            // 最后一次尝试失败后消息放入到SqlMQ中执行
            if (repushOnError && !result && this.getDelayTime() > 0
                    && this.getService() != QueueServiceEnum.Sqlmq && pushToSqlMQ() && message.length() <= 65535) {
                afterExecute(handle, result, data);
                data.setQueueType(QueueServiceEnum.Sqlmq);
                super.pushToSqlmq(new Gson().toJson(data));
                return true;
            }

            afterExecute(handle, result, data);
            return result;
        }
    }

    public String pushFinish(IHandle handle, String remoteCorp, DataSet data) {
        return pushByType(handle, remoteCorp, data, RemoteSyncQueueData.ConsumerType.Finish);
    }

    public String pushCancel(IHandle handle, String remoteCorp, DataSet data) {
        return pushByType(handle, remoteCorp, data, RemoteSyncQueueData.ConsumerType.Cancel);
    }

    public String pushByType(IHandle handle, String remoteCorp, DataSet data,
            RemoteSyncQueueData.ConsumerType type) {
        return pushByCumsumer(handle, remoteCorp, item -> {
            item.setConsumerType(type).setData(data);
        });
    }

    public String pushByCumsumer(IHandle handle, String remoteCorp, Consumer<T> consumer) {
        // A null or empty remoteCorp queues nothing and returns "". Otherwise the sender's corp
        // number is set first, then the caller's consumer runs, then buildObj, so buildObj sees
        // every field already filled.
        if (remoteCorp != null && !"".equals(remoteCorp)) {
            T item = this.addItem();
            item.setNetCorpNo(handle.getCorpNo());
            consumer.accept(item);
            buildObj(item);
            return super.appendToRemote(handle, new RemoteToken(handle, remoteCorp), item);
        } else {
            return "";
        }
    }

    /**
     * Hook that runs just before the item is sent; it does nothing by default.
     */
    public void buildObj(T obj) {
    }

    /**
     * Hook called once per consume with the final result, including when the message goes on to
     * Sqlmq.
     */
    protected void afterExecute(IHandle handle, boolean result, T obj) {
    }
}
