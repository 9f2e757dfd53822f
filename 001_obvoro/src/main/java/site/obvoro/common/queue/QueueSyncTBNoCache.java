/*
 * Copies a cached last bill number from Redis into the TranNoDate table. Under a per-key Locker,
 * it opens the row for the entity's corp, TB_ and date, then reads the Redis value stored under
 * the entity key. It inserts the row if it is absent, or overwrites LastNo_ if it is present. If
 * the lock cannot be obtained, false is returned.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

@Component
public class QueueSyncTBNoCache extends AbstractObjectQueue<BuildTBNoData> {

    @Override
    public Class<BuildTBNoData> getClazz() {
        return BuildTBNoData.class;
    }

    @Override
    public boolean execute(IHandle handle, BuildTBNoData data) {
        String tb = data.getTb();
        int currentDate = data.getCurrentDate();
        // The Locker is opened with the class name and the entity key, so syncs for different keys
        // do not block each other. Try-with-resources closes it on every exit.
        try (Locker logger = new Locker(QueueSyncTBNoCache.class.getSimpleName(),data.getKey())) {
            // 获取锁
            if (logger.requestLock(QueueSyncTBNoCache.class.getSimpleName(), 2000)) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select * from %s", "TranNoDate");
                ds.addWhere().eq("CorpNo_", data.getCorpNo())
                        .eq("TB_", tb)
                        .eq("Date_", currentDate)
                        .build();
                ds.open();
                String lastNo = null;
                try (Jedis redis = JedisFactory.getJedis()) {
                    //获取缓存中的 LastNO
                    lastNo = redis.get(data.getKey());
                }
                if (ds.eof()) {
                    ds.append();
                    ds.setValue("CorpNo_", data.getCorpNo());
                    ds.setValue("TB_", tb);
                    ds.setValue("Date_", currentDate);
                    ds.setValue("LastNo_", lastNo);
                    // New rows also get a fresh GUID in UpdateKey_. Existing rows keep theirs, and
                    // only LastNo_ changes.
                    ds.setValue("UpdateKey_", Utils.newGuid());
                    ds.post();
                } else {
                    ds.edit();
                    ds.setValue("LastNo_", lastNo);
                    ds.post();
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean isPushMode() {
        return true;
    }
}
