/*
 * Keeps, per interaction class, a Redis hash of company numbers, each with its own deadline.
 * extend adds or renews a company for three days and moves the whole key's expiry to that
 * deadline. load pages through the hash, removes companies whose deadline has passed from both
 * Redis and the result, and returns the rest in scan order. The key comes from buildKey, using the
 * server's industry and the class name.
 */
package site.obvoro.common.admin.config.kanban;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

/**
 * 基础配置
 */
public class KanbanConfig {
    /**
     * Cron expression with a seconds field, firing at second 0 of every 15th minute.
     */
    public static final String crontab = "0 0/15 * * * ?";
    /**
     * 24 hours in seconds, that is 86400.
     */
    public static final long time_out = TimeUnit.HOURS.toSeconds(24);

    // 新增或更新指定人机交互的过期时间
    public static void extend(String clazz, String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return;
        }

        var key = buildKey(clazz);
        // Three days from now, used as milliseconds both by pexpireAt below and by the comparison
        // with System.currentTimeMillis in load.
        var deadline = new Datetime().inc(Datetime.DateType.Day, 3).getTimestamp();
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, corpNo, String.valueOf(deadline));
            // Each call moves the key's expiry to the newest deadline, so the hash lives until
            // three days after the most recent extend for any company.
            redis.pexpireAt(key, deadline);
        }
    }

    public static Set<String> load(String clazz) {
        var key = buildKey(clazz);

        var items = new LinkedHashMap<String, String>();
        // count 100 is a per-page batch hint for HSCAN; the loop stops once Redis hands back
        // cursor 0.
        var params = new ScanParams().count(100);

        String cursor = ScanParams.SCAN_POINTER_START;
        try (Jedis redis = JedisFactory.getJedis()) {
            do {
                ScanResult<Map.Entry<String, String>> scanResult = redis.hscan(key, cursor, params);
                List<Map.Entry<String, String>> entryList = scanResult.getResult();

                for (var entry : entryList) {
                    String value = redis.hget(key, entry.getKey());

                    items.put(entry.getKey(), value);
                }

                // Update the cursor for the next iteration
                cursor = scanResult.getCursor();
            } while (!"0".equals(cursor));
        }

        // Expired fields are deleted from Redis while being filtered out, so each load also prunes
        // the hash.
        var current = System.currentTimeMillis();
        try (Jedis redis = JedisFactory.getJedis()) {
            items.entrySet().removeIf(entry -> {
                var expired = Long.parseLong(entry.getValue()) < current;
                if (expired) {
                    redis.hdel(key, entry.getKey());
                }
                return expired;
            });
        }
        return items.keySet();
    }

    /**
     * For industry X and class Foo the key is kanban.X.Foo.10.
     */
    public static String buildKey(String clazz) {
        var serverConfig = SpringBean.get(ServerConfig.class);
        // kanban.行业.交互类.10
        return String.join(".", "kanban", serverConfig.getIndustry(), clazz, String.valueOf(10));
    }
}
