/*
 * Holds the key appName:queue:switch and the value stop-queue.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.ServerConfig;

public class QueueConfig {
    public static final String key = String.join(":", ServerConfig.getAppName(), "queue", "switch");
    public static final String stop = "stop-queue";
}
