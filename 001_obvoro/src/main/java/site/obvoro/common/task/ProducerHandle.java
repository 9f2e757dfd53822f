/*
 * Gives background tasks a session signed in to the user center, sharing one token across
 * instances through Redis. The constructor first reuses a cached token and renews its 24-hour
 * expiry. Without one, it takes a Redis lock with setnx so that a single instance logs in, calls
 * the remote login, caches the returned token and deletes the lock. An instance that loses the
 * lock returns with a session that has no token loaded.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

/**
 * Prototype scope gives each injection its own instance, and each one runs the constructor's token
 * check.
 */
@Component
@Scope("prototype")
public class ProducerHandle implements IHandle, AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(ProducerHandle.class);
    /**
     * KEY holds the cached token; KEY_LOCK marks a login in progress.
     */
    private static final String KEY = MemoryBuffer.buildObjectKey(ProducerHandle.class, 10);
    private static final String KEY_LOCK = MemoryBuffer.buildObjectKey(ProducerHandle.class, "Lock", 10);
    /**
     * 24 hours in seconds, 86400, used both when caching and when renewing the token.
     */
    private static final long TIMEOUT = TimeUnit.HOURS.toSeconds(24);

    private ISession session = new CustomSession();

    public ProducerHandle() {
        // 检查缓存，避免频繁登录中心
        try (Jedis redis = JedisFactory.getJedis();) {
            String token = redis.get(KEY);
            if (!Utils.isEmpty(token)) {
                session.loadToken(token);
                redis.expire(KEY, TIMEOUT);
                return;
            }
        }
        // 解决并发读写冲突锁
        try (Jedis redis = JedisFactory.getJedis();) {
            // 未取得锁表示其他实例正在登录中心，直接返回
            long res = redis.setnx(KEY_LOCK, "token");
            if (res != 1) {
                // Only instances that lose the lock set its 15-second expiry, so a lock left
                // behind by a holder clears on its own.
                redis.expire(KEY_LOCK, TimeUnit.SECONDS.toSeconds(15));
                return;
            }
        }

        ServiceSign svr = AdminServices.SvrUserLogin.getToken
                .callRemote(new CenterToken(new Handle(session)),
                        DataRow.of("userCode", "99900101", "password", "<PASSWORD>", "clientId", "T800", "access", "task"));
        // On failure the lock is released before throwing, so another instance can try to log in
        // at once.
        if (svr.isFail()) {
            session = null;
            releaseLock();
            throw new RuntimeException(svr.dataOut().message());
        }
        String token = svr.dataOut().head().getString("token");
        if (Utils.isEmpty(token)) {
            session = null;
            releaseLock();
            throw new RuntimeException("用户中心服务器没有返回 token");
        }
        // 缓存用户中心的 token
        try (Jedis redis = JedisFactory.getJedis();) {
            // The lock is deleted only after the token is stored, so the next instance finds the
            // token cached.
            redis.setex(KEY, TIMEOUT, token);
            // 释放锁资源
            redis.del(KEY_LOCK);
        }
        session.loadToken(token);
        log.debug("userCode login {}, token {}", session.getUserCode(), token);
    }

    private static void releaseLock() {
        try (Jedis redis = JedisFactory.getJedis();) {
            redis.del(KEY_LOCK);
        }
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public void close() {
        session.close();
    }

}
