/*
 * Runs every second as a scheduled Spring component, and only when the task service is enabled. It
 * moves pending import jobs from a Redis hash into the remote import queue. It watches the hash,
 * reads every job, then deletes the hash in a transaction. If the hash changed in between, the
 * exec result is null or empty and the run ends without queueing anything, so those jobs stay for
 * the next tick. Each job is appended under a RemoteToken for its own corporation.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.queue.TaskHandle;

import java.util.List;
import java.util.Map;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;

import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.task.CustomSingleTask;

@Component
public class ImportFileTask extends CustomSingleTask {

    @Scheduled(cron = "0/1 * * * * ?")
    public void run() {
        if (!enableTaskService())
            return;
        Map<String, ImportFileTaskEntity> map;
        // 取出并清空 redis 中的任务，期间若有新任务写入则留待下次处理
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.watch(ImportFileTaskUtils.IMPORT_FILE_KEY);
            map = ImportFileTaskUtils.getAll();
            Transaction tx = redis.multi();
            tx.del(ImportFileTaskUtils.IMPORT_FILE_KEY);
            List<Object> result = tx.exec();
            if (result == null || result.isEmpty())
                return;
        }
        QueueImportExcel queue = new QueueImportExcel();
        // 将任务放到队列中
        for (Map.Entry<String, ImportFileTaskEntity> entry : map.entrySet()) {
            ImportFileTaskEntity val = entry.getValue();
            try (TaskHandle handle = new TaskHandle()) {
                queue.appendToRemote(handle, new RemoteToken(handle, val.getCorpNo()), val);
            }
        }
    }
}
