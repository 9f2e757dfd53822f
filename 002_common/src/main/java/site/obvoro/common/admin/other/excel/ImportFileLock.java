/*
 * Keeps the same import row from being processed twice at once by holding a Redis key, built from
 * the row's content, for at most 120 seconds. lock returns true only to the caller whose setnx
 * created the key, and unlock deletes that key.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.MD5;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.other.MemoryBuffer;

public class ImportFileLock {
    public static final int seconds = 120;
    private String key;

    public ImportFileLock(DataRow dataRow) {
        key = MemoryBuffer.buildObjectKey(ImportFileLock.class, buildKey(dataRow));
    }

    public boolean lock() {
        try (Redis redis = new Redis()) {
            boolean locked = redis.setnx(key, "true");
            if (locked) {
                redis.expire(key, seconds);
            }
            return locked;
        }
    }

    public void unlock() {
        try (Redis redis = new Redis()) {
            redis.del(key);
        }
    }

    /**
     * Concatenates the length-prefixed value of every field except file_id_ and it_, in field order, and hashes
     * the result with MD5; so rows that differ only in those two fields share one lock.
     */
    public static String buildKey(DataRow dataRow) {
        StringBuilder build = new StringBuilder();
        for (FieldMeta field : dataRow.getFields()) {
            String code = field.code();
            if ("file_id_".equals(code) || "it_".equals(code)) {
                continue;
            }
            String value = dataRow.getString(code);
            build.append(value.length()).append(':').append(value);
        }
        return MD5.get(build.toString());
    }
}
