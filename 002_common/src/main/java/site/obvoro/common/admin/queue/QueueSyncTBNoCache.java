/*
 * Copies the last issued number of a per-corp, per-table, per-date counter from Redis into the
 * TranNoDate table, so the stored row follows the cached value. Each message carries the corp,
 * table code, date and the Redis key holding the number. A lock named after this class and that
 * key serialises writers. If requestLock fails, execute returns false and writes nothing.
 * Otherwise the row is inserted when missing, or only its LastNo_ is updated.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.queue.data.BuildTBNoData;

@Component
public class QueueSyncTBNoCache extends AbstractObjectQueue<BuildTBNoData> {

    @Override
    public Class<BuildTBNoData> getClazz() {
        return BuildTBNoData.class;
    }

    @Override
    public boolean execute(IHandle handle, BuildTBNoData data, MessageProps props) {
        String tb = data.getTb();
        int currentDate = data.getCurrentDate();
        // The lock is scoped by the message key, so messages for different keys do not block each
        // other. try-with-resources closes it on every exit, including exceptions.
        try (Locker lock = new Locker(QueueSyncTBNoCache.class.getSimpleName(), data.getKey())) {
            if (lock.requestLock(QueueSyncTBNoCache.class.getSimpleName(), 2000)) {
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select * from %s", "TranNoDate");
                query.addWhere().eq("CorpNo_", data.getCorpNo()).eq("TB_", tb).eq("Date_", currentDate).build();
                query.open();
                // If the key is absent from Redis, lastNo stays null and null is written to
                // LastNo_.
                String lastNo = null;
                try (Jedis redis = JedisFactory.getJedis()) {
                    lastNo = redis.get(data.getKey());
                }
                if (query.eof()) {
                    query.append();
                    query.setValue("CorpNo_", data.getCorpNo());
                    query.setValue("TB_", tb);
                    query.setValue("Date_", currentDate);
                    query.setValue("LastNo_", lastNo);
                    // A new GUID is set only when the row is created; the update branch keeps the
                    // existing UpdateKey_.
                    query.setValue("UpdateKey_", Utils.newGuid());
                    query.post();
                } else {
                    query.edit();
                    query.setValue("LastNo_", lastNo);
                    query.post();
                }
                return true;
            } else {
                return false;
            }
        }
    }
}
