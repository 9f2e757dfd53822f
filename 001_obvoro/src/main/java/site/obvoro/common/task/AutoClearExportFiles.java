/*
 * Runs daily at 03:00 and deletes GridFS export files whose filename begins with "/" followed by
 * yesterday's date. A Redis SETNX key serves as a lock so that only one instance performs the
 * deletion. The key is removed once the files are deleted.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import com.mongodb.client.MongoCursor;
import com.mongodb.client.gridfs.GridFSFindIterable;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;

import org.bson.conversions.Bson;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

/**
 * 自动清除服务器指定日期的导出文件
 *
 * @see MongoOSS
 */
@Component
public class AutoClearExportFiles extends CustomSingleTask {

    // 凌晨三点开始清除数据
    @Scheduled(cron = "0 0 3 * * ?")
    public void run() {
        if (!enableTaskService())
            return;

        String key = MemoryBuffer.buildObjectKey(AutoClearExportFiles.class, 10);// 用作防止重复执行的锁
        try (Jedis redis = JedisFactory.getJedis()) {
            // SETNX returns 1 only when the key did not exist; any other result means another
            // instance holds the lock, and this run exits.
            long lock = redis.setnx(key, "true");
            if (lock != 1) {
                return;
            } else {
                // 获取到锁后就将键设置为3秒后过期
                redis.expire(key, 3);
            }
        }

        // 清除前一天的导出文件
        String prefix = "/" + new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        // The ^ anchor limits matches to names that start with the prefix, not names that only
        // contain it.
        Bson bson = Filters.regex("filename", String.format("^%s", prefix));
        GridFSFindIterable find = MongoOSS.bucket().find(bson);
        MongoCursor<GridFSFile> cursor = find.iterator();
        while (cursor.hasNext()) {
            GridFSFile file = cursor.next();
            MongoOSS.delete(file.getFilename());
        }

        // 释放锁
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }
}
