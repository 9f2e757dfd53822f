/*
 * Every day at 03:00, deletes GridFS files whose names begin with yesterday's date string. A Redis
 * setnx key prevents another caller from running the deletion at the same time, and the key is
 * removed again after the deletion loop.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.queue.CustomSingleTask;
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
 * 数据导出会生成临时文件，但并不随时删除，故该服务应当定期清理这些文件
 */
@Component
public class AutoClearExportFiles extends CustomSingleTask {

	/**
	 * 24*60*60 = 86400 seconds is passed to the inherited execute.
	 */
	@Scheduled(cron = "0 0 3 * * ?")
	public void execute() {
		super.execute(24 * 60 * 60);
	}

	@Override
	public void run() {
		// 通过redis加锁，防止同时重复执行
		String key = MemoryBuffer.buildObjectKey(AutoClearExportFiles.class, 10);
		try (Jedis redis = JedisFactory.getJedis()) {
			// setnx returns 1 only when the key did not exist yet, so a caller finding it already
			// set returns without deleting anything.
			long ret = redis.setnx(key, "true");
			// 只有加锁成功才继续执行
			if (ret != 1) {
				return;
			}
			// The lock key expires after 3 seconds, so it also disappears if the del at the end is
			// never reached.
			redis.expire(key, 3);
		}
		// 清空前一天的导出文件
		String prefix = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
		// The ^ anchors the match at the start of the filename, so only names beginning with
		// yesterday's date string match.
		Bson bson = Filters.regex("filename", String.format("^%s", prefix));
		GridFSFindIterable find = MongoOSS.bucket().find(bson);
		MongoCursor<GridFSFile> cursor = find.iterator();
		while (cursor.hasNext()) {
			GridFSFile file = cursor.next();
			// Files are deleted one at a time by filename while the cursor is still being read.
			MongoOSS.delete(file.getFilename());
		}
		// 删除redis控制资讯
		try (Jedis redis = JedisFactory.getJedis()) {
			redis.del(key);
		}
	}

}
