// Stand-in for the framework's cn.cerc.mis.sync.SyncServerQueue, written from this program's callers.
package cn.cerc.mis.sync;

import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IBufferKey;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;

/** A Redis list that carries row changes from one server to another. */
public class SyncServerQueue {
    private String pushKey;

    /** Names the list the changes from one server to the other go into. */
    public void initPushQueue(IBufferKey from, IBufferKey to) {
        this.pushKey = MemoryBuffer.buildKey(from, "sync", to.toString());
    }

    void push(String message) {
        if (pushKey == null)
            throw new IllegalStateException("push queue is not initialized");
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.rpush(pushKey, message);
        }
    }
}
