// Stand-in for the framework's cn.cerc.db.queue.CustomSingleTask, written from this program's callers.
package cn.cerc.db.queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.redis.JedisFactory;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.SetParams;

/**
 * A scheduled task that runs on one machine only: execute(seconds) runs run() when the task
 * service is on and no machine has run it within the last given seconds (a Redis key holds the turn).
 */
public abstract class CustomSingleTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(CustomSingleTask.class);

    public void execute(int seconds) {
        if (!ServerConfig.enableTaskService())
            return;
        String key = "task.single." + getClass().getName();
        try (Jedis jedis = JedisFactory.getJedis()) {
            if (!"OK".equals(jedis.set(key, String.valueOf(System.currentTimeMillis()),
                    SetParams.setParams().nx().ex(Math.max(1, seconds - 1)))))
                return;
        }
        try {
            run();
        } catch (Exception e) {
            log.error("{}: {}", getClass().getSimpleName(), e.getMessage(), e);
        }
    }
}
