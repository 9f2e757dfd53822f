/*
 * Resolves, for a target account set, its industry, the server address that serves it, and the
 * token to call it with. getIndustry maps the literal "000000" to "csp" and asks the CSP
 * ApiOurInfo service about any other code. getServer then turns that industry into an http address
 * through ServerManager. getToken checks a Redis hash keyed by target account set first. On a miss
 * it tries the link card in both directions, then a system user token, and writes any token it
 * finds back into the hash so later calls skip the remote lookups.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.ServerManager;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.RemoteRequest;
import cn.cerc.mis.client.ServerConfigImpl;
import cn.cerc.mis.client.ServerSimple;
import cn.cerc.mis.client.ServerSupplier;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

@Component
public class AppServerConfig implements ServerConfigImpl {
    private static final Logger log = LoggerFactory.getLogger(AppServerConfig.class);
    /**
     * Name of the Redis hash shared by every instance; each field is a target account-set code and
     * each value the token last cached for it.
     */
    private static final String system_user_key = MemoryBuffer.buildObjectKey(RemoteToken.class, "systemuser",
            10);

    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private ServerManager serverManager;

    public Optional<String> getIndustry(IHandle handle, String targetCorpNo) throws WorkingException {
        if (Utils.isEmpty(targetCorpNo)) {
            throw new WorkingException(Lang.as("目标帐套为空，无法获取行业"));
        }
        // The "000000" code is answered locally without any remote call.
        if ("000000".equals(targetCorpNo)) {
            return Optional.of("csp");
        } else {
            var dataOut = CspServer.target(ApiOurInfo.class).findIndustry(handle,
                    DataRow.of("CorpNo_", targetCorpNo));
            // A failed lookup surfaces the remote message as a WorkingException rather than an
            // empty Optional.
            if (dataOut.isFail()) {
                throw new WorkingException(dataOut.message());
            } else {
                return Optional.of(dataOut.head().getString("industry"));
            }
        }
    }

    public ServerSupplier getServer(IHandle handle, String targetCorpNo) {
        // A WorkingException from getIndustry, such as one for an empty target code, is rethrown
        // wrapped in a RuntimeException, so callers handle no checked exception.
        try {
            var industry = getIndustry(handle, targetCorpNo);
            if (!industry.isPresent()) {
                throw new RuntimeException(
                        String.format(Lang.as("致命错误: {%s} 企业没有定义行业代码"), targetCorpNo));
            }
            return new ServerSimple("http://" + serverManager.getHost(industry.get(), true));
        } catch (WorkingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Optional<String> getToken(IHandle handle, String targetCorpNo) throws WorkingException {
        if (Utils.isEmpty(targetCorpNo)) {
            throw new WorkingException(Lang.as("目标帐套为空，无法获取授权"));
        }
        // For "000000" the caller's own session token is returned as is, possibly empty, and Redis
        // is neither read nor written.
        if ("000000".equals(targetCorpNo)) {
            return Optional.ofNullable(handle.getSession().getToken());
        } else {
            // The Redis connection is closed before any remote lookup below; an empty or missing
            // field falls through to those lookups.
            try (Jedis redis = JedisFactory.getJedis()) {
                var token = redis.hget(system_user_key, targetCorpNo);
                if (!Utils.isEmpty(token)) {
                    return Optional.of(token);
                }
            }
        }

        // Lookup order is forward link card, then reverse link card, then system user; each step
        // runs only if the one before returned empty.
        var result = getTokenByLinkCard(handle, targetCorpNo);
        if (result.isEmpty()) {
            // 逆向查找完整的互联网卡
            result = getTokenByLinkCardBack(handle, targetCorpNo);
            if (result.isEmpty()) {
                log.warn("互联网卡没有找到相应的授权，临时使用系统内置用户，发起方 {} 目标方 {}",
                        handle.getCorpNo(), targetCorpNo);
                result = getTokenByDefault(handle, targetCorpNo);
            }
        }

        // Only a found token is cached, and no expiry is set here; an empty result leaves the hash
        // untouched, so the whole lookup chain runs again on the next call.
        if (result.isPresent()) {
            try (Jedis redis = JedisFactory.getJedis()) {
                redis.hset(system_user_key, targetCorpNo, result.get());
            }
        }

        return result;
    }

    /**
     * 从互联网卡获取授权
     */
    private Optional<String> getTokenByLinkCard(IHandle handle, String targetCorpNo) {
        var dataIn = new DataSet();
        var headIn = dataIn.head();
        // The caller's account set goes in as SupCorpNo_ and the target as CusCorpNo_, so the
        // token is read from the customer side, CusUserToken_.
        headIn.setValue("SupCorpNo_", handle.getCorpNo());
        headIn.setValue("CusCorpNo_", targetCorpNo);

        var dataOut = CspServer.target(ApiLinkCard.class).getLinkCard(handle, headIn);
        // A failed call is treated as no link between the two account sets: it is logged at info
        // and returned empty rather than thrown.
        if (dataOut.isFail()) {
            log.info("{} 与 {} 没有建立互联关系", handle.getCorpNo(), targetCorpNo);
            return Optional.empty();
        }
        if (dataOut.eof()) {
            return Optional.empty();
        } else {
            var token = dataOut.getString("CusUserToken_");
            // An empty-string token becomes Optional.empty, so a blank stored token makes getToken
            // move on to the next source.
            return Optional.ofNullable("".equals(token) ? null : token);
        }
    }

    /**
     * 从互联网卡逆向查找获取授权
     */
    private Optional<String> getTokenByLinkCardBack(IHandle handle, String targetCorpNo) {
        var dataIn = new DataSet();
        var headIn = dataIn.head();
        // Roles are reversed from getTokenByLinkCard: the caller is CusCorpNo_ and the target
        // SupCorpNo_, so the token is read from SupUserToken_.
        headIn.setValue("CusCorpNo_", handle.getCorpNo());
        headIn.setValue("SupCorpNo_", targetCorpNo);

        var dataOut = CspServer.target(ApiLinkCard.class).getLinkCard(handle, headIn);
        if (dataOut.isFail()) {
            log.info("{} 与 {} 没有建立互联关系", handle.getCorpNo(), targetCorpNo);
            return Optional.empty();
        }
        if (dataOut.eof()) {
            return Optional.empty();
        } else {
            var token = dataOut.getString("SupUserToken_");
            return Optional.ofNullable("".equals(token) ? null : token);
        }
    }

    /**
     * 当互联网卡无法获取授权时使用的系统默认用户授权
     */
    private Optional<String> getTokenByDefault(IHandle handle, String targetCorpNo) {
        var dataIn = new DataSet();
        dataIn.head().setValue("CorpNo_", targetCorpNo);

        var service = "TAppUserInfo.getSystemUserToken";
        DataSet dataOut;
        // TAppUserInfo.getSystemUserToken runs in-process only when the target is "000000" and
        // this server's own configured industry is "csp". Every other case sends it to the csp
        // host's /services/ path with the caller's session token.
        if ("000000".equals(targetCorpNo) && "csp".equals(serverConfig.getIndustry())) {
            dataOut = LocalService.call(service, handle, dataIn);
        } else {
            // 交给 csp 来分配
            var host = "http://" + serverManager.getHost("csp", true) + "/services/";
            dataOut = RemoteRequest.request(new ServerSimple(host), handle.getSession().getToken(),
                    service, dataIn);
        }
        if (dataOut.eof()) {
            // The extra RuntimeException is passed as the throwable argument, so the log records a
            // stack trace of where the missing system user was hit.
            log.warn("{} {} 没有找到系统用户", targetCorpNo, service, new RuntimeException());
            return Optional.empty();
        } else {
            var token = dataOut.getString("Token_");
            return Optional.ofNullable("".equals(token) ? null : token);
        }
    }

}
