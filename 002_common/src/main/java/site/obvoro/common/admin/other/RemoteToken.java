/*
 * Holds a corp code together with the caller's session. It answers whether that corp is the
 * session's own and what its original value is. A static refresh evicts the corp's entries from
 * two Redis hashes.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.CorpConfigImpl;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

import site.obvoro.common.cache.OurInfoList;

public class RemoteToken implements CorpConfigImpl {
    private static final String original_key = MemoryBuffer.buildObjectKey(RemoteToken.class, "original", 10);
    private static final String system_user_key = MemoryBuffer.buildObjectKey(RemoteToken.class, "systemuser", 10);
    private ISession session;
    private String corpNo;

    public RemoteToken() {
    }

    public RemoteToken(IHandle handle, String corpNo) {
        this.session = handle.getSession();
        this.corpNo = corpNo;
    }

    public ISession getSession() {
        return session;
    }

    /**
     * A null corp code is ignored. Otherwise the corp's field is deleted from both hashes, and
     * try-with-resources returns the Jedis connection even if a delete throws.
     */
    public static void refresh(String corpNo) {
        if (corpNo == null) {
            return;
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hdel(original_key, corpNo);
            redis.hdel(system_user_key, corpNo);
        }
    }

    @Override
    public String getCorpNo() {
        return corpNo;
    }

    public boolean isLocal() {
        // This also covers the no-argument constructor, which leaves corpNo and session null, so
        // it returns false without touching session.
        if (corpNo == null) {
            return false;
        }
        return corpNo.equals(session.getCorpNo());
    }

    public String original() {
        var cache = SpringBean.get(OurInfoList.class);
        return cache.getOriginal(corpNo);
    }
}
