// Stand-in for the framework's cn.cerc.mis.ado.EntityCache, written from this program's callers.
package cn.cerc.mis.ado;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

// The cached copies of an entity's rows, kept in Redis under the entity's name, the corp and the key values.
public class EntityCache<T> {
    private final IHandle handle;
    private final Class<T> clazz;

    public EntityCache(IHandle handle, Class<T> clazz) {
        this.handle = handle;
        this.clazz = clazz;
    }

    // Forgets the cached copy of the row with these key values.
    public void del(String... values) {
        String key = MemoryBuffer.buildObjectKey(clazz, handle.getCorpNo() + "." + String.join(".", values));
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }
}
