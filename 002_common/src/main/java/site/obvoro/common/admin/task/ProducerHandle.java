/*
 * Gives background producers a session logged in under a fixed user code, sharing the token
 * through Redis so that one login serves every handle. The constructor first reuses a cached token
 * and extends its lifetime. Otherwise it takes a Redis setnx lock, logs in through the CSP
 * ApiUserLogin service, caches the new token for 24 hours and releases the lock. Callers use it in
 * try-with-resources so that close() closes the session.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.SessionFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.csp.api.ApiUserLogin;
import site.obvoro.csp.api.CspServer;

// 生产者Session，用于保证后台构建正确的服务器身份环境
@Component
@Scope("prototype")
public class ProducerHandle implements IHandle, AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(ProducerHandle.class);
    private static final String KEY = MemoryBuffer.buildObjectKey(ProducerHandle.class, 10);
    private static final String KEY_LOCK = MemoryBuffer.buildObjectKey(ProducerHandle.class, "Lock", 10);
    private static final long TIMEOUT = TimeUnit.HOURS.toSeconds(24L) ;
    private ISession session = new CustomSession();

    public ProducerHandle() {
        // 从缓存中读取token
        try (Jedis redis = JedisFactory.getJedis()) {
            String token = redis.get(KEY);
            if (!Utils.isEmpty(token)) {
                SessionFactory.loadToken(session, token);
                // Each reuse resets the 24-hour expiry, so a token in steady use stays cached.
                redis.expire(KEY, TIMEOUT);
                return;
            }
        }

        // 判断是否有线程正在获取token，锁定15秒
        try (Jedis redis = JedisFactory.getJedis()) {
            // setnx returns 1 only to the caller that created the lock key, so concurrent
            // constructors do not all log in at once.
            if (redis.setnx(KEY_LOCK,"token") != 1) {
                // Another caller is logging in: its token is awaited while the lock lasts, at most
                // 15 seconds.
                for (int i = 0; i < 150 && Utils.isEmpty(redis.get(KEY)) && redis.exists(KEY_LOCK); i++)
                    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(100L));
                String token = redis.get(KEY);
                if (Utils.isEmpty(token))
                    throw new RuntimeException(Lang.as("正在获取 token，请稍后重试"));
                SessionFactory.loadToken(session, token);
                return;
            }
            redis.expire(KEY_LOCK, TimeUnit.SECONDS.toSeconds(15L));
        }

        DataSet svr = CspServer.target(ApiUserLogin.class).getToken(new Handle(session),
                DataRow.of("userCode", "99900101", "password", "<password>",
                        "clientId", "T800", "access", "task").toDataSet());
        // On a failed login the session is cleared and construction throws, so no half-built
        // handle is returned.
        if (svr.isFail()) {
            session = null;
            releaseLock();
            throw new RuntimeException(svr.message());
        }
        String token = svr.head().getString("token");
        if (Utils.isEmpty(token)) {
            session = null;
            releaseLock();
            throw new RuntimeException(Lang.as("用户中心服务器没有返回 token"));
        }

        // 保存token增加24小时过期
        try (Jedis redis = JedisFactory.getJedis()) {
            // The token is stored before the lock is released, so a constructor arriving after the
            // delete finds it in the first block.
            redis.setex(KEY, TIMEOUT, token);
            redis.del(KEY_LOCK);
        }
        SessionFactory.loadToken(session, token);
        log.debug("userCode login {}, token {}", session.getUserCode(), token);
    }

    private static void releaseLock() {
        try (Jedis redis = JedisFactory.getJedis()) {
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
        // close() passes straight to the session, whose lifetime ends with this handle.
        session.close();
    }

}
