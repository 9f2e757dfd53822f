// Stand-in for the framework's cn.cerc.db.queue.AbstractQueue, written from this program's callers.
package cn.cerc.db.queue;

import java.beans.Introspector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import redis.clients.jedis.Jedis;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.queue.sqlmq.SqlmqContainer;
import cn.cerc.db.queue.sqlmq.SqlmqQueue.StatusEnum;

/**
 * Base of every queue. Messages are carried in this process: push hands the payload to a shared
 * scheduler, which after the queue's delay calls the queue bean's consume. Message states are kept
 * by the SqlmqContainer so groups and pages can follow them.
 */
public abstract class AbstractQueue implements OnStringMessage {
    private static final Logger log = LoggerFactory.getLogger(AbstractQueue.class);
    private static final ScheduledExecutorService executor = newExecutor();
    // a message whose consumer answers false is tried again after RETRY_SECONDS, up to MAX_TIMES in all
    private static final int MAX_TIMES = 5;
    private static final int RETRY_SECONDS = 5;
    protected SqlmqContainer sqlmqContainer = new SqlmqContainer();
    private QueueServiceEnum service = ServerConfig.getQueueService();
    private int delayTime = 0;
    private int prefetchCount = 1;
    private String original = "";
    private Datetime showTime;
    private String order = "";

    private static ScheduledExecutorService newExecutor() {
        return Executors.newScheduledThreadPool(Math.max(4, Runtime.getRuntime().availableProcessors()), r -> {
            Thread thread = new Thread(r, "queue-worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    // Name of the queue; by default the bean name of the class.
    public String getTopic() {
        return Introspector.decapitalize(getClass().getSimpleName());
    }

    public QueueServiceEnum getService() {
        return service;
    }

    public void setService(QueueServiceEnum service) {
        this.service = service;
    }

    // Seconds a message waits before it is handed to the consumer.
    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    // Delay in seconds a subclass may give instead of setDelayTime.
    public int getSleep() {
        return 0;
    }

    public boolean isPushMode() {
        return false;
    }

    // How many messages the consumer may take at once; the shared workers here take one at a time per delivery.
    public void setPrefetchCount(int prefetchCount) {
        this.prefetchCount = prefetchCount;
    }

    // Messages pushed from now on are held back until this time (sent at once when it has passed).
    public void setShowTime(Datetime showTime) {
        this.showTime = showTime;
    }

    // The note (e.g. a bill number) kept with the messages pushed from now on.
    public void setOrder(String order) {
        this.order = order;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    // A message for this queue, to be sent by a MessageGroup.
    protected QueueItem buildItem(String data) {
        return new QueueItem(this, data);
    }

    // Sends the payload on this queue after its delay; returns the message id.
    protected String push(String data) {
        MessageData message = newMessage(data);
        send(message);
        return message.getMsgId();
    }

    // Sends the payload again through the sql queue with this queue's delay; returns the message id.
    protected String pushToSqlmq(String data) {
        MessageData message = newMessage(data);
        message.setRemark(QueueServiceEnum.Sqlmq.name());
        send(message);
        return message.getMsgId();
    }

    private MessageData newMessage(String data) {
        MessageData message = new MessageData(this, data);
        if (showTime != null)
            message.setSleepTo(showTime);
        message.setOrder(order);
        return message;
    }

    // Schedules one message: at its sleepTo time if set, else after the queue's delay.
    public static void send(MessageData message) {
        AbstractQueue queue = message.getQueue();
        long delayMillis;
        if (message.getSleepTo() != null && !message.getSleepTo().isEmpty())
            delayMillis = Math.max(0, message.getSleepTo().getTimestamp() - System.currentTimeMillis());
        else
            delayMillis = 1000L * (queue.getDelayTime() > 0 ? queue.getDelayTime() : queue.getSleep());
        SqlmqContainer.register(message);
        executor.schedule(() -> deliver(message), delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void deliver(MessageData message) {
        // the queue switch (<app>:queue:switch present) holds the messages until it is taken away
        try (Jedis redis = JedisFactory.getJedis()) {
            if (redis.exists(String.join(":", ServerConfig.getAppName(), "queue", "switch"))) {
                executor.schedule(() -> deliver(message), RETRY_SECONDS, TimeUnit.SECONDS);
                return;
            }
        }
        AbstractQueue target = consumerOf(message.getQueue());
        message.setStatus(StatusEnum.Working);
        message.incConsumeTimes();
        long start = System.currentTimeMillis();
        boolean result;
        try {
            result = target.consume(new MessageManager(true), message, null);
        } catch (Throwable e) {
            log.error("queue {} message {}: {}", target.getTopic(), message.getMsgId(), e.getMessage(), e);
            message.setRemark(e.getMessage());
            result = false;
        }
        message.setConsumeRuntime(System.currentTimeMillis() - start);
        if (message.getStatus() != StatusEnum.Working)
            return; // the consumer reported the outcome itself
        if (result || message.isAbandon())
            SqlmqContainer.finish(message, result);
        else if (message.getConsumeTimes() < MAX_TIMES) {
            message.setStatus(StatusEnum.Waiting);
            executor.schedule(() -> deliver(message), RETRY_SECONDS, TimeUnit.SECONDS);
        } else
            SqlmqContainer.fail(message);
    }

    // The Spring bean of the queue's class handles its messages; a queue made with new handles its own.
    private static AbstractQueue consumerOf(AbstractQueue queue) {
        ApplicationContext context = SpringBean.context();
        if (context != null) {
            try {
                return context.getBean(queue.getClass());
            } catch (Exception e) {
                // not a bean: the sender's own instance consumes
            }
        }
        return queue;
    }

    // Called by the queue worker; by default hands the message to consume(MessageProps).
    public boolean consume(MessageManager manager, MessageProps message, Consumer<Boolean> action) {
        boolean result = consume(message);
        if (action != null)
            action.accept(result);
        return result;
    }

    // By default hands the payload to consume(String, boolean).
    public boolean consume(MessageProps message) {
        return consume(message.getData(), true);
    }

    @Override
    public boolean consume(String message, boolean repushOnError) {
        log.warn("queue {} has no consumer for {}", getTopic(), message);
        return false;
    }

    // Stops the queue workers; messages not yet due are dropped.
    public static void close() {
        executor.shutdownNow();
        log.info("queue workers closed");
    }
}
