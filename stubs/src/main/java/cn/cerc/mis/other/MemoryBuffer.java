// Stand-in for the framework's cn.cerc.mis.other.MemoryBuffer, written from this program's callers.
package cn.cerc.mis.other;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IBufferKey;
import redis.clients.jedis.Jedis;

/**
 * A record kept in Redis under a key built from a buffer type and key parts. It is read when
 * opened and written back, with its expiry, when closed after a change.
 */
public class MemoryBuffer implements AutoCloseable {
    /** Seconds a buffer is kept when its user sets no other expiry. */
    public static final int TIMEOUT = 3600;
    private final String key;
    private final DataRow record = new DataRow();
    private long expires = TIMEOUT;
    private String stored = "";

    public MemoryBuffer(IBufferKey type, String... keys) {
        this.key = buildKey(type, keys);
        try (Jedis redis = JedisFactory.getJedis()) {
            String json = redis.get(key);
            if (json != null)
                record.setJson(json);
            stored = record.json();
        }
    }

    /** The number a buffer type starts its keys with. */
    public static int prefix(IBufferKey type) {
        int ordinal = type instanceof Enum<?> item ? item.ordinal() : 0;
        return type.getStartingPoint() + ordinal;
    }

    public static String buildKey(IBufferKey type, String... keys) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix(type));
        for (String item : keys)
            sb.append(".").append(item);
        return sb.toString();
    }

    public static String buildObjectKey(Class<?> clazz) {
        return "obj." + clazz.getSimpleName();
    }

    public static String buildObjectKey(Class<?> clazz, int version) {
        return buildObjectKey(clazz) + ".v" + version;
    }

    public static String buildObjectKey(Class<?> clazz, String key) {
        return buildObjectKey(clazz) + "." + key;
    }

    public static String buildObjectKey(Class<?> clazz, String key, int version) {
        return buildObjectKey(clazz, key) + ".v" + version;
    }

    public static void delete(IBufferKey type, String... keys) {
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(buildKey(type, keys));
        }
    }

    /** True when nothing is stored under the key. */
    public boolean isNull() {
        return record.size() == 0;
    }

    public MemoryBuffer setValue(String field, Object value) {
        if (value instanceof Enum<?> item)
            value = item.ordinal();
        record.setValue(field, value);
        return this;
    }

    public Object getValue(String field) {
        return record.getValue(field);
    }

    public String getString(String field) {
        return record.getString(field);
    }

    public boolean getBoolean(String field) {
        return record.getBoolean(field);
    }

    public int getInt(String field) {
        return record.getInt(field);
    }

    public double getDouble(String field) {
        return record.getDouble(field);
    }

    public boolean hasValue(String field) {
        return record.hasValue(field);
    }

    public DataRow getRecord() {
        return record;
    }

    public MemoryBuffer setExpires(long seconds) {
        this.expires = seconds;
        return this;
    }

    /** Removes the record from Redis and empties it. */
    public void clear() {
        List<String> names = new ArrayList<>(record.names());
        for (String name : names)
            record.remove(name);
        stored = record.json();
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }

    /** Writes the record back when it changed since it was read. */
    @Override
    public void close() {
        String json = record.json();
        if (json.equals(stored))
            return;
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.setex(key, expires, json);
        }
        stored = json;
    }
}
