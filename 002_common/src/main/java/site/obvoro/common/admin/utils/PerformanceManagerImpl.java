/*
 * Records slow form and service executions without blocking the caller. Each write method measures
 * the milliseconds since the caller's start time. Only runs longer than 1000 ms are wrapped in a
 * worker and queued on one background thread. Every queued worker gets a serial number from a
 * shared counter, and workers compare it with getTotal to see how far behind the newest entry they
 * are. An empty broker setting at startup turns recording off, and from then on both write methods
 * return at once.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.PerformanceManager;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PerformanceManagerImpl implements PerformanceManager {
    private static final Logger log = LoggerFactory.getLogger(AbstractForm.class);
    /**
     * One thread runs the queued workers one at a time, in the order they were submitted; destroy
     * shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Counts the slow entries queued so far. Because it is incremented just before each
     * submission, its value is the serial number of the newest entry.
     */
    private final AtomicLong total = new AtomicLong();
    private final AtomicBoolean Enabled = new AtomicBoolean(true);

    @Value("${mqtt.broker}")
    private String mqtt_broker;

    @PostConstruct
    public void init() {
        // Nothing ever sets the flag back to true, so an empty broker value disables recording for
        // the bean's whole lifetime.
        if (mqtt_broker.length() == 0) {
            log.error("mqtt.broker 未配置，无法登记执行时长数据");
            Enabled.set(false);
        }
    }

    @PreDestroy
    private void destroy() {
        executor.shutdown();
    }

    public void writeExecuteTime(IForm form, String funcCode, long start, String dataIn) {
        if (!Enabled.get()) {
            return;
        }
        // Example: a start 1500 ms ago gives 1500, which is queued; exactly 1000 ms is not.
        var count = System.currentTimeMillis() - start;
        if (count > 1000) {
            var obj = new FormExecuteTimeThread(this, form, funcCode, count, dataIn);
            // The serial number is set before the worker is submitted, so the worker can compare
            // it with the counter when it runs.
            obj.setSerialNumber(total.incrementAndGet());
            // A failure inside the worker is only logged here and never reaches the caller.
            CompletableFuture.runAsync(() -> obj.run(), executor).whenComplete((result, throwable) -> {
                if (throwable != null)
                    log.error(throwable.getMessage(), throwable);
            });
        }
    }

    public void writeServiceExecuteTime(String corpNo, String userCode, DataSet dataIn, String funcCode, long startTime) {
        if (!Enabled.get()) {
            return;
        }
        long count = System.currentTimeMillis() - startTime;
        if (count > 1000) {
            var obj = new ServiceExecuteTimeThread(this, corpNo, userCode, dataIn, funcCode, count);
            obj.setSerialNumber(total.incrementAndGet());
            CompletableFuture.runAsync(() -> obj.run(), executor).whenComplete((result, throwable) -> {
                if (throwable != null)
                    log.error(throwable.getMessage(), throwable);
            });
        }
    }

    @Override
    public long getTotal() {
        return total.get();
    }
}
