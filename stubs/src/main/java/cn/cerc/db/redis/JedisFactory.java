// Stand-in for the framework's cn.cerc.db.redis.JedisFactory, written from this program's callers.
package cn.cerc.db.redis;

import cn.cerc.db.core.ServerConfig;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

// Hands out pooled connections to the Redis server named in the settings.
public class JedisFactory {
    private static JedisPool pool;

    private static synchronized JedisPool pool() {
        if (pool == null) {
            ServerConfig config = ServerConfig.getInstance();
            String host = config.getProperty("spring.data.redis.host", "localhost");
            int port = Integer.parseInt(config.getProperty("spring.data.redis.port", "6379"));
            String password = config.getProperty("spring.data.redis.password", "");
            JedisPoolConfig poolConfig = new JedisPoolConfig();
            poolConfig.setMaxTotal(64);
            poolConfig.setMaxIdle(16);
            if (password.isEmpty())
                pool = new JedisPool(poolConfig, host, port, 5000);
            else
                pool = new JedisPool(poolConfig, host, port, 5000, password);
        }
        return pool;
    }

    public static Jedis getJedis() {
        return pool().getResource();
    }

    public static Redis getRedis() {
        return new Redis();
    }
}
