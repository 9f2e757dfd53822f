// Stand-in for the framework's cn.cerc.db.redis.Locker, written from this program's callers.
package cn.cerc.db.redis;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.SetParams;

// A Redis lock over one or more keys of a group; closing it releases the keys it took.
public class Locker implements AutoCloseable {
    private final List<String> keys = new ArrayList<>();
    private final List<String> locked = new ArrayList<>();
    private long timeout = 60000;
    private String message = "";

    public Locker(String group, String key) {
        this.keys.add(buildKey(group, key));
    }

    public Locker(String group, Set<String> keys) {
        for (String key : keys)
            this.keys.add(buildKey(group, key));
    }

    private static String buildKey(String group, String key) {
        return "lock." + group + "." + key;
    }

    // The longest time in milliseconds a taken lock lives before Redis lets it go.
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    // Tries to take every key within waitMillis; the flag is stored as the lock's value.
    public boolean requestLock(String flag, int waitMillis) {
        long deadline = System.currentTimeMillis() + waitMillis;
        try (Jedis jedis = JedisFactory.getJedis()) {
            for (String key : keys) {
                while (true) {
                    if ("OK".equals(jedis.set(key, flag, SetParams.setParams().nx().px(timeout)))) {
                        locked.add(key);
                        break;
                    }
                    if (System.currentTimeMillis() >= deadline) {
                        String holder = jedis.get(key);
                        message = String.format("%s, 请稍后再试", holder != null ? holder : flag);
                        release(jedis);
                        return false;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        release(jedis);
                        return false;
                    }
                }
            }
        }
        message = "";
        return true;
    }

    public String message() {
        return message;
    }

    private void release(Jedis jedis) {
        for (String key : locked)
            jedis.del(key);
        locked.clear();
    }

    @Override
    public void close() {
        if (locked.isEmpty())
            return;
        try (Jedis jedis = JedisFactory.getJedis()) {
            release(jedis);
        }
    }
}
