/*
 * Puts a per-company Redis read-through cache in front of IRiskOption's value lookups. getValue
 * and getOtherValue both try Redis first and fall back to the inherited lookup on a miss. If that
 * lookup is empty they use getDefault, then store the result with a SECONDS expiry. clearCache
 * deletes the key so the next read reloads it.
 */
package site.obvoro.common.admin.options.risk.gps;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.options.risk.IRiskOption;

public interface IRiskCacheOption extends IRiskOption {

    /**
     * Cache lifetime in seconds: 600, which is ten minutes.
     */
    int SECONDS = 600;

    @Override
    default String getValue(IHandle handle) {
        String key = buildKey(handle.getCorpNo());
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(key);
            // An empty cached string counts as a miss, so the inherited lookup runs again rather
            // than returning the empty string.
            if (!Utils.isEmpty(result)) {
                return result;
            }
        }
        String value = IRiskOption.super.getValue(handle);
        if (Utils.isEmpty(value)) {
            value = getDefault();
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.set(key, value);
            redis.expire(key, SECONDS);
        }
        return value;
    }

    @Override
    default String getOtherValue(IHandle handle, String corpNo) {
        // The key depends only on corpNo, so this shares an entry with getValue for a handle of
        // that same company.
        String key = buildKey(corpNo);
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(key);
            if (!Utils.isEmpty(result)) {
                return result;
            }
        }
        String value = IRiskOption.super.getOtherValue(handle, corpNo);
        if (Utils.isEmpty(value)) {
            value = getDefault();
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.set(key, value);
            redis.expire(key, SECONDS);
        }
        return value;
    }

    default void clearCache(String corpNo) {
        String key = buildKey(corpNo);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }

    default String buildKey(String corpNo) {
        // The key is built from the concrete option class and the company number, so each option
        // and company pair is cached separately.
        return MemoryBuffer.buildObjectKey(this.getClass(), corpNo, 10);
    }
}
