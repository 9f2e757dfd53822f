/*
 * Polls every few seconds for companies with pending asynchronous messages and hands each
 * company's pending task IDs to an AsyncServiceThread on a two-thread pool. The static items map,
 * keyed by company code, holds the running futures: finished ones are dropped at the start of each
 * pass, a company already in the map gets no second thread, and no new thread starts while the map
 * holds two entries. A Redis key set to stop halts dispatch and shuts the pool down once no thread
 * is left; once the value changes, the next pass builds a new pool.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.queue.CustomSingleTask;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

// 周期性的检查是否有需要处理的消息表数据，若有则按帐套分配线程予以处理
@Component
public class AutoAsyncService extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoAsyncService.class);
    // 线程池的最大数量
    private static final int MAX_THREAD_SIZE = 2;
    // 线程池
    private static ExecutorService pool =
            Executors.newFixedThreadPool(MAX_THREAD_SIZE);
    // 活动的线程集合
    private static final Map<String, Future<?>> items = new ConcurrentHashMap<>();
    // 停用服务开关
    public static final String key = MemoryBuffer.buildObjectKey(AutoAsyncService.class);
    public static final String stop = "stop";
    @Autowired
    private ServerConfig serverConfig;

    /**
     * fixedDelay counts from the end of the previous call, so passes from this trigger do not
     * overlap.
     */
    @Scheduled(fixedDelay = 3000) // 3秒运行一次
    public void execute() {
        super.execute(3);
    }

    @Override
    public void run() {
        // 移除已执行完毕的线程
        items.values().removeIf(Future::isDone);
        if (items.size() >= MAX_THREAD_SIZE) {
            log.debug("还在执行的线程数量 {}，超过池子数量上线，下一个轮回再继续处理", items.size());
            return;
        }
        // 后台停用该服务
        try (Jedis redis = JedisFactory.getJedis()) {
            var value = redis.get(AutoAsyncService.key);
            if (AutoAsyncService.stop.equals(value)) {
                // The pool is shut down only when no dispatched thread remains; with threads still
                // running it stays open and the check repeats on the next pass, since run returns
                // before dispatching either way.
                if (items.size() == 0) {
                    pool.shutdown();
                }
                if (pool.isTerminated()) {
                    log.warn("{} allow shutdown ...", AutoAsyncService.class.getSimpleName());
                }
                return;
            }
            // 若处于关闭状态则启用
            if (pool.isShutdown()) {
                pool = Executors.newFixedThreadPool(MAX_THREAD_SIZE);
            }
        }
        try (ProducerHandle handle = new ProducerHandle()) {
            // 取得存在待处理消息的帐套列表
            DataSet cdsTmp = CspServer.target(ApiMessages.class).getWaitListByOriginal(
                    handle,
                    DataRow.of("Industry_", serverConfig.getIndustry()));

            // 读取失败时本轮不处理
            if (cdsTmp.isFail()) {
                return;
            }
            if (cdsTmp.size() > 0) {
                log.warn("{} 行业存在旧模式异步消息 {}", serverConfig.getIndustry(), cdsTmp.size());
            }
            // 循环所有帐套，每个帐套分配一个线程来执行
            while (cdsTmp.fetch()) {
                // 若线程数量达到上限则停止分配线程
                if (items.size() >= MAX_THREAD_SIZE) {
                    log.debug("当前池子的线程数量 {}，已经到达线程的处理阀值，下一个轮回再继续处理", items.size());
                    continue;
                }
                String corpNo = cdsTmp.getString("CorpNo_");
                // 若线程已经在运行，则不再加线程
                if (items.containsKey(corpNo)) {
                    log.debug("{} 帐套线程在运行，目前活动线程数量 {}", corpNo, items.size());
                    continue;
                }
                //获取需要的待处理ID
                DataSet svr1 = CspServer.target(ApiMessages.class).getWaitListByCorpNo(
                        handle,
                        DataRow.of("CorpNo_", corpNo));
                // A failed ID read skips only this company, which is tried again on a later pass
                // because it was not added to items.
                if (svr1.isFail())
                    continue;
                var collect = svr1.records()
                        .stream()
                        .map(row -> row.getString("UID_"))
                        .collect(Collectors.toList());
                if (collect.size() > 0)
                    log.warn("以消息表作为消息队列须尽快升级为sqlmq，并应于2024/12/1前完成");
                // 分配线程
                Future<?> onService = pool.submit(new AsyncServiceThread(corpNo, collect));
                items.put(corpNo, onService);
                log.debug("{} 新增了帐套线程，待执行任务数量 {}，当前线程池的数量 {}",
                        corpNo,
                        collect.size(),
                        items.size());
            }
        }
    }
}
