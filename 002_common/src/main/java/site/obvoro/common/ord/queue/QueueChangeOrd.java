/*
 * Recomputes the cached backorder count for the handle's corp when a change message arrives. A
 * per-corp Redis key is used so that only one refresh runs at a time.
 */
package site.obvoro.common.ord.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.ord.queue.data.ChangeOrdEntity;

@Component
public class QueueChangeOrd extends AbstractCacheKanbanQueue<ChangeOrdEntity> {

    @Override
    public Class<ChangeOrdEntity> getClazz() {
        return ChangeOrdEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, ChangeOrdEntity entity, MessageProps props) {
        try (Jedis redis = JedisFactory.getJedis()) {
            String key = MemoryBuffer.buildObjectKey(QueueChangeOrd.class, handle.getCorpNo(), 10);
            // `setnx` returns 1 only for the caller that created the key. That caller sets a
            // 10-second expiry, refreshes the cache, then deletes the key. Another caller that
            // finds the key already present returns false.
            if (redis.setnx(key, "10s") == 1L) {
                redis.expire(key, 10L);
                //更新缓存
                updateCache(handle, entity.getNum());
                redis.del(key);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getTypeName() {
        return Lang.as("欠货订单总数");
    }
}
