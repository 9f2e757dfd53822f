// Stand-in for the framework's cn.cerc.db.redis.Redis, written from this program's callers.
package cn.cerc.db.redis;

import redis.clients.jedis.Jedis;

// One pooled Redis connection, plus static helpers that borrow one for a single command.
public class Redis implements AutoCloseable {
    private final Jedis jedis;

    public Redis() {
        this.jedis = JedisFactory.getJedis();
    }

    public static void setValue(String key, String value, long timeoutSeconds) {
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.setex(key, timeoutSeconds, value);
        }
    }

    public static String getValue(String key) {
        try (Jedis jedis = JedisFactory.getJedis()) {
            return jedis.get(key);
        }
    }

    public static void delete(String key) {
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.del(key);
        }
    }

    public String get(String key) {
        return jedis.get(key);
    }

    public String set(String key, String value) {
        return jedis.set(key, value);
    }

    public String setex(String key, long seconds, String value) {
        return jedis.setex(key, seconds, value);
    }

    public boolean setnx(String key, String value) {
        return jedis.setnx(key, value) == 1;
    }

    public long expire(String key, long seconds) {
        return jedis.expire(key, seconds);
    }

    public long del(String key) {
        return jedis.del(key);
    }

    public boolean exists(String key) {
        return jedis.exists(key);
    }

    public String hget(String key, String field) {
        return jedis.hget(key, field);
    }

    public long hset(String key, String field, String value) {
        return jedis.hset(key, field, value);
    }

    public double zincrby(String key, double increment, String member) {
        return jedis.zincrby(key, increment, member);
    }

    @Override
    public void close() {
        jedis.close();
    }
}
