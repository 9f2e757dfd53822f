/*
 * Runs on a 3-second fixed delay to hand waiting async tasks to a pool of two threads, with at
 * most one AsyncServiceThread per account set. Each tick drops finished futures, gives up if both
 * slots are busy, and checks a Redis key for a stop flag that drains and shuts down the pool. Once
 * the flag is cleared, the pool is recreated. It then asks a remote service for account sets with
 * waiting tasks, fetches task ids for each one not already running, and submits a thread. The
 * static items map, keyed by corpNo, carries the running futures between ticks.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.other.MemoryBuffer;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.message.MessageServicesConfig;

@Component
public class AutoAsyncService extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoAsyncService.class);
    private static final int MAX_THREAD_SIZE = 2;// 最大活动线程数
    /**
     * Not final, because run replaces the pool after a shutdown.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(MAX_THREAD_SIZE);
    /**
     * Maps corpNo to its running future; a key being present is what blocks a second thread for
     * the same account set.
     */
    private static final Map<String, Future<?>> items = new ConcurrentHashMap<>();
    /**
     * Redis key whose value equal to "stop" pauses dispatching.
     */
    public static final String key = MemoryBuffer.buildObjectKey(AutoAsyncService.class);
    public static final String stop = "stop";

    @Scheduled(fixedDelay = 3 * 1000)
    public void run() throws JsonProcessingException {
        if (!enableTaskService()) {
            return;
        }
        // Finished futures must be removed here, or their slots would stay counted and dispatching
        // would stall at two.
        items.values().removeIf(Future::isDone);

        if (items.size() >= MAX_THREAD_SIZE) {
            log.debug("还在执行的线程数量 {}，超过池子数量上线，下一个轮回再继续处理", items.size());
            return;
        }

        try (Jedis redis = JedisFactory.getJedis()) {
            if (AutoAsyncService.stop.equals(redis.get(key))) {
                // The pool is shut down only once no tracked thread remains, so running batches
                // finish first. The warning repeats on every tick while the flag stays set.
                if (items.size() == 0) {
                    pool.shutdown();
                }
                if (pool.isTerminated()) {
                    log.warn("{} allow shutdown ...", AutoAsyncService.class.getSimpleName());
                }
                return;
            }
            // A shut-down pool rejects submits, so a new one is built after the stop flag is
            // cleared.
            if (pool.isShutdown()) {
                pool = Executors.newFixedThreadPool(MAX_THREAD_SIZE);
            }
        }
        try (ProducerHandle handle = new ProducerHandle()) {
            //获取 待处理的异步任务
            ServiceSign svr_ret = MessageServicesConfig.SvrMessages.getWaitListByOriginal.callRemote(
                    new CenterToken(handle), DataRow.of("Industry_", ServerConfig.getAppOriginal()));
            if (svr_ret.isFail()) {
                return;
            }
            // 批量处理各级 AsyncService
            DataSet cdsTmp = svr_ret.dataOut();
            while (cdsTmp.fetch()) {
                // When full, continue skips all remaining rows instead of breaking; they are
                // picked up on a later tick.
                if (items.size() >= MAX_THREAD_SIZE) {
                    log.debug("当前池子的线程数量 {}，已经到达线程的处理阈值，下一个轮回再继续处理", items.size());
                    continue;
                }// 这个短路的阈值不是特别严谨，由于外层有检查，这里不影响业务
                String corpNo = cdsTmp.getString("CorpNo_");
                if (items.containsKey(corpNo)) {
                    log.debug("{} 帐套线程在运行，目前活动线程数量 {}", corpNo, items.size());
                    continue;
                }
                ServiceSign svr_ret1 = MessageServicesConfig.SvrMessages.getWaitListByCorpNo
                        .callRemote(new CenterToken(handle), DataRow.of("CorpNo_", corpNo));
                if (svr_ret1.isFail()) {
                    continue;
                }
                // The UID_ of each waiting record becomes one task id in the thread's list.
                List<String> collect = svr_ret1.dataOut().records().stream().map(row -> row.getString("UID_")).collect(Collectors.toList());

                Future<?> future = pool.submit(new AsyncServiceThread(corpNo, collect));
                // Registering right after submit makes the next row's size and containsKey checks
                // count this thread.
                items.put(corpNo, future);
                log.debug("{} 新增了帐套线程，待执行任务数量 {}，当前线程池的数量 {}", corpNo, collect.size(), items.size());
            }
        }
    }
}
