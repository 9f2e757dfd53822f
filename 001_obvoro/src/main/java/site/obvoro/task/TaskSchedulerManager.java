/*
 * Provides Spring's scheduled-task registrar with its own thread pool, sized from the CPU count,
 * when the task service is enabled; otherwise the registrar keeps its default and the field stays
 * null. close shuts that pool down and does nothing if configureTasks never built one.
 */
package site.obvoro.task;

import cn.cerc.db.core.ServerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * 创建定时器线程池参数配置（配置核心数大小）
 */
@Configuration
public class TaskSchedulerManager implements SchedulingConfigurer {
    private static final Logger log = LoggerFactory.getLogger(TaskSchedulerManager.class);

    /**
     * Read once when the bean is constructed; later configuration changes are not seen.
     */
    private final boolean enableTaskService = ServerConfig.enableTaskService();

    private ThreadPoolTaskScheduler taskScheduler;

    @Override
    public void configureTasks(ScheduledTaskRegistrar registrar) {
        // 定时器指派，允许指定关闭
        if (!enableTaskService)
            return;

        // Leaves one core free, for example 8 processors give 7 threads, and 1 processor gives
        // max(1, 0) = 1.
        int poolSize = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
        log.debug("定时器启动，核心数大小 {}", poolSize);
        taskScheduler = new ThreadPoolTaskScheduler();
        taskScheduler.setPoolSize(poolSize);
        // On shutdown, the pool waits up to 60 seconds for termination before returning.
        taskScheduler.setAwaitTerminationSeconds(60);
        taskScheduler.initialize();
        registrar.setTaskScheduler(taskScheduler);
    }

    public void close() {
        if (taskScheduler != null) {
            taskScheduler.shutdown();
            log.debug("定时器线程池 已关闭");
        }
    }
}
