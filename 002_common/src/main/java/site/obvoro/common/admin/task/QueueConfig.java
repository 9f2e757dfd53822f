/*
 * Shared names for a queue switch: a key built as appName:queue:switch (an app named erp gives
 * erp:queue:switch) and the value stop-queue.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.ConfigReader;

public class QueueConfig {
    public static final String key = String.join(":", ConfigReader.instance().getAppName(), "queue", "switch");
    public static final String stop = "stop-queue";
}
