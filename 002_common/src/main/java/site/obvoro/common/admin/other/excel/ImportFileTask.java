/*
 * Runs every second and drains the pending import tasks held in Redis. Each entity read through
 * ImportFileTaskUtils.getAll is appended to the remote import queue with a RemoteToken for its
 * corp, each under its own TaskHandle. The hash key is deleted as the tasks are read; a task
 * written in between makes that delete fail and waits for the next run.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.CustomSingleTask;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.TaskHandle;

import java.util.List;
import java.util.Map;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.core.excel.QueueImportExcel;

@Component
public class ImportFileTask extends CustomSingleTask {

    @Scheduled(cron = "0/1 * * * * ?")
    public void execute() {
        super.execute(1);
    }

    @Override
    public void run() {
        ServerConfig serverConfig = SpringBean.get(ServerConfig.class);
        // This key must be built exactly as in ImportFileTaskUtils.getAll (industry.appVersion,
        // 10), otherwise the delete would hit a different hash.
        String import_file_key = MemoryBuffer.buildObjectKey(ImportFileTaskUtils.class, String.join(".", serverConfig.getIndustry(), serverConfig.getAppVersion()), 10);
        Map<String, ImportFileTaskEntity> map;
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.watch(import_file_key);
            map = ImportFileTaskUtils.getAll();
            Transaction tx = redis.multi();
            tx.del(import_file_key);
            List<Object> result = tx.exec();
            if (result == null || result.isEmpty())
                return;
        }
        QueueImportExcel queue = SpringBean.get(QueueImportExcel.class);
        for (var entry : map.entrySet()) {
            var val = entry.getValue();
            try (TaskHandle handle = new TaskHandle()) {
                queue.appendToRemote(handle, new RemoteToken(handle, val.getCorpNo()), val);
            }
        }
    }
}
