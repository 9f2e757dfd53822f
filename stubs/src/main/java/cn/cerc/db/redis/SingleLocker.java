// Stand-in for the framework's cn.cerc.db.redis.SingleLocker, written from this program's callers.
package cn.cerc.db.redis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.SetParams;

// A lock that is taken once and then simply expires: true only for the first caller in the period.
public class SingleLocker {

    public static boolean lock(Object owner, String key, long seconds) {
        String fullKey = "lock.single." + owner.getClass().getSimpleName() + "." + key;
        try (Jedis jedis = JedisFactory.getJedis()) {
            return "OK".equals(jedis.set(fullKey, "1", SetParams.setParams().nx().ex(seconds)));
        }
    }
}
