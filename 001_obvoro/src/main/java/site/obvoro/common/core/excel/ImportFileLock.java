/*
 * Guards one import row with a Redis key, so that two imports of the same data cannot run at the
 * same time. The key is the MD5 of the row's values, leaving out file_id_ and it_. lock sets the
 * key only when it is absent and gives it a 120-second expiry.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.MD5;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.other.MemoryBuffer;

public class ImportFileLock {
    public static final Redis redis = new Redis();
    public static final int seconds = 120;
    private String key;

    public ImportFileLock(DataRow record) {
        this.key = MemoryBuffer.buildObjectKey(ImportFileLock.class, ImportFileLock.buildKey(record));
    }

    /**
     * 加锁
     *
     * @return 是否加锁成功
     */
    public boolean lock() {
        long r = redis.setnx(key, "true");
        if (r > 0) {
            redis.expire(key, seconds);
        }
        return r > 0;
    }

    /**
     * 删除锁
     */
    public void unlock() {
        redis.del(key);
    }

    public static String buildKey(DataRow record) {
        StringBuilder builder = new StringBuilder();
        for (FieldMeta field : record.getFields()) {
            String code = field.code();
            // Leaving out file_id_ and it_ makes identical data from another file, or from another
            // row position, hash to the same key.
            if (!"file_id_".equals(code) && !"it_".equals(code))
                builder.append(record.getString(code));
        }
        return MD5.get(builder.toString());
    }
}
