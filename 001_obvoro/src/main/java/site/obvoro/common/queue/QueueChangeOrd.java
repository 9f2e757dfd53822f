/*
 * Refreshes the cached outstanding-order total for a corp from each queued entity. A short-lived
 * Redis key acts as a per-corp guard so that only one refresh proceeds at a time.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.queue.data.ChangeOrdEntity;
import site.obvoro.common.ord.queue.AbstractCacheKanbanQueue;

@Component
public class QueueChangeOrd extends AbstractCacheKanbanQueue<ChangeOrdEntity> {

    public static final String TypeName = "欠货订单总数";

    @Override
    public Class<ChangeOrdEntity> getClazz() {
        return ChangeOrdEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, ChangeOrdEntity entity) {
        try (Jedis redis = JedisFactory.getJedis()) {
            // 保证一定时间内同一帐套只执行一次
            String key = MemoryBuffer.buildObjectKey(QueueChangeOrd.class, handle.getCorpNo(), 10);
            if (redis.setnx(key, "10s") == 1) {// 如果命令返回1表示设置成功，多人同时设置不会重复设置亦不会有错
                redis.expire(key, 10);//设置10秒钟的生存时间，过时自动删除
                // 主程序
                updateCache(handle, entity.getNum());
                // 主程序完毕，删除锁
                redis.del(key);
                return true;
            }
            // When another run already holds the key, nothing is updated and false is returned.
            return false;
        }
    }

    @Override
    protected String getTypeName() {
        return TypeName;
    }
}
