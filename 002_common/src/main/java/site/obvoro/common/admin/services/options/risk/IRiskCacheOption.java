/*
 * Caches risk option values in Redis per company, in front of the database reads inherited from
 * IRiskOption. Each read tries Redis, then the database, then the default, and writes the result
 * back with a 600-second expiry. getValue and getOtherValue share entries, since both key only by
 * option class and company code.
 */
package site.obvoro.common.admin.services.options.risk;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

public interface IRiskCacheOption extends IRiskOption {
    public static final int SECONDS = 600;

    // 从缓存中获取风控数据，没有使用数据库的设置，但数据库没有的话，使用默认值
    @Override
    default String getValue(IHandle handle) {
        String key = buildKey(handle.getCorpNo());

        try (Jedis redis = JedisFactory.getJedis()) {
            // An empty cached string counts as a miss, so the database is read instead.
            String result = redis.get(key);
            if (!Utils.isEmpty(result))
                return result;
        }

        var value = IRiskOption.super.getValue(handle);
        if (Utils.isEmpty(value))
            value = this.getDefault();

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.set(key, value);
            redis.expire(key, SECONDS);
        }

        return value;
    }

    @Override
    default String getOtherValue(IHandle handle, String corpNo) {
        String key = buildKey(corpNo);

        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(key);
            if (!Utils.isEmpty(result))
                return result;
        }

        var value = IRiskOption.super.getOtherValue(handle, corpNo);
        if (Utils.isEmpty(value))
            value = this.getDefault();

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.set(key, value);
            redis.expire(key, SECONDS);
        }

        return value;
    }

    // 清空缓存
    public default void clearCache(String corpNo) {
        String key = buildKey(corpNo);

        try (Jedis redis = JedisFactory.getJedis()) {
            // Deleting makes the next read reload from the database instead of serving up to 600
            // seconds of the old value.
            redis.del(key);
        }
    }

    public default String buildKey(String corpNo) {
        // getClass() is the implementing class, so each option gets its own key per company.
        return MemoryBuffer.buildObjectKey(this.getClass(), corpNo, 10);
    }

}
