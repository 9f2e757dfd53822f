/*
 * Gives @Scheduled tasks their own thread pool, sized from the processor count, only when the
 * configuration enables the task service; close() shuts that pool down.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.ConfigReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
public class TaskSchedulerManager implements SchedulingConfigurer {
    private static final Logger log = LoggerFactory.getLogger(TaskSchedulerManager.class);
    private final boolean enableTaskService = ConfigReader.instance().enableTaskService();
    private ThreadPoolTaskScheduler taskScheduler;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // When the task service is off, the registrar is left untouched.
        if (!enableTaskService) {
            return;
        }
        // One thread fewer than the core count, never below one: 8 cores give 7 threads, 1 core
        // gives 1.
        int poolSize = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
        log.debug("定时器启动，核心数大小 {}", poolSize);

        taskScheduler = new ThreadPoolTaskScheduler();
        taskScheduler.setPoolSize(poolSize);
        // On shutdown the pool waits up to 60 seconds for running tasks to finish.
        taskScheduler.setAwaitTerminationSeconds(60);
        taskScheduler.initialize();
        taskRegistrar.setTaskScheduler(taskScheduler);
    }

    public void close() {
        // Still null when the task service was disabled, so close() then does nothing.
        if (taskScheduler != null) {
            taskScheduler.shutdown();
            log.debug("定时器线程池 已关闭");
        }
    }

}
