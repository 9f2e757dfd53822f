// Stand-in for the framework's cn.cerc.db.redis.RedisRecord, written from this program's callers.
package cn.cerc.db.redis;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.IBufferKey;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;

// A record of named values kept in Redis as the json of a DataRow, under the same key a MemoryBuffer of those parts uses.
public class RedisRecord {
    // default life of a record in seconds
    public static final int TIMEOUT = 3600;
    private final String key;
    private final DataRow record = new DataRow();

    public RedisRecord(IBufferKey bufferType, String... params) {
        this.key = MemoryBuffer.buildKey(bufferType, params);
        try (Jedis jedis = JedisFactory.getJedis()) {
            String json = jedis.get(key);
            if (json != null && !json.isEmpty())
                record.setJson(json);
        }
    }

    public String getString(String field) {
        return record.getString(field);
    }

    public RedisRecord setValue(String field, Object value) {
        record.setValue(field, value);
        return this;
    }

    // Writes the record back with a fresh TIMEOUT.
    public void post() {
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.setex(key, TIMEOUT, record.json());
        }
    }

    public void clear() {
        record.clear();
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.del(key);
        }
    }
}
