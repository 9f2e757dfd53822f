/*
 * Decides, for each form request, whether the logged-in user's current device may proceed, and
 * answers with one of the SecurityDevice outcomes permit, login, check or forbid. The session is
 * injected through setSession before pass runs, and it supplies the user code and the CLIENTID
 * device id. pass tries the cheap answers first: no user, a whitelisted user, a missing device, a
 * Redis permit entry, then a kanban token row in the database. Only after all of these does it ask
 * the service centre. Only a confirmed device (Used_ = 1) is written to Redis, so later requests
 * for that user and device stop at the cache check.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.ISecurityDeviceCheck;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.SecurityDevice;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

/**
 * 服务中心安全检查
 *
 */
@LastModified(name = "李明轩", date = "2023-08-31")
@Component
@Scope("prototype")
@Primary
public class SecurityDeviceCheck implements ISecurityDeviceCheck {
    private static final Logger log = LoggerFactory.getLogger(SecurityDeviceCheck.class);
    /**
     * Set by the framework through setSession; pass uses it without a null check, so it must be
     * assigned before pass is called.
     */
    private ISession session;

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @SuppressWarnings("deprecation")
    @Override
    public SecurityDevice pass(IForm form) {
        // 首先获取会话中的用户编码
        String userCode = (String) this.session.getProperty("user_code");
        // 1.如果 session 不存在 userCode 认为未登录 默认放行
        if (userCode == null) {
            return SecurityDevice.permit;
        }

        // 2.如果在白名单内则默认放行
        if (UserLoginWhitelist.pass(userCode)) {
            return SecurityDevice.permit;
        }

        // 3.不存在设备编号时直接打回登录页面，让前端重走设备登录
        String deviceId = (String) this.session.getProperty("CLIENTID");
        // The literal string "null" counts as missing, the same as an empty value.
        if (Utils.isEmpty(deviceId) || "null".equals(deviceId)) {
            return SecurityDevice.login;
        }

        // 4.如果缓存中已存在状态，且为 permit 时说明该用户设备已通过验证，直接放行
        String key = MemoryBuffer.buildKey(SystemBuffer.User.device, new String[]{session.getUserCode(), deviceId});
        try (Jedis redis = JedisFactory.getJedis()) {
            String value = redis.get(key);
            if (SecurityDevice.permit.name().equals(value)) {
                // A hit pushes the expiry forward by MemoryBuffer.TIMEOUT, so a device that keeps
                // being used stays cached.
                redis.expire(key, MemoryBuffer.TIMEOUT);
                return SecurityDevice.permit;
            }
        }

        // 5.如果是看板且令牌已授权则直接放行
        if (form.getClient().isKanban()) {
            String token = form.getSession().getToken();
            // Kanban clients pass when their session token has a row in t_authorize_token whose
            // MachineCode_ is kanban; this result is not cached, so the query runs on each kanban
            // request that misses the Redis check.
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select UserCode_,Token_,MachineCode_,Computer_,Permissions_,CallBackToken_,Remark_");
            ds.add("from %s", "t_authorize_token");
            ds.add("where Token_='%s'", token);
            ds.add("and MachineCode_='%s'", "kanban");
            ds.openReadonly();
            if (!ds.eof()) {
                return SecurityDevice.permit;
            }
        }
        // 6.以上条件皆不符合说明还未验证该设备，则调用服务中心进行验证
        ServiceSign svr = AdminServices.SvrUserDevice.check.callRemote(new CenterToken(this),
                DataRow.of("UserCode_", session.getUserCode(), "MachineCode_", deviceId));
        if (svr.isFail()) {
            log.info(svr.dataOut().message());
            // 设备验证失败将推至登录页
            return SecurityDevice.login;
        }

        DataSet query = svr.dataOut();
        if (query.eof()) {
            // 未找到设备记录，推至登录页
            return SecurityDevice.login;
        } else {
            SecurityDevice check;
            // Used_ from the reply's current row picks the outcome: 0 gives check, 1 caches permit
            // and gives permit, 2 gives forbid, and any other value sends the user back to login.
            switch (query.getInt("Used_")) {
                case 0:
                    // 新设备、未确认、未通过设备验证
                    check =  SecurityDevice.check;
                    break;
                case 1:
                    // 已通过设备验证并加入缓存
                    try (Jedis redis = JedisFactory.getJedis()) {
                        redis.setex(key, MemoryBuffer.TIMEOUT, SecurityDevice.permit.name());
                    }
                    check = SecurityDevice.permit;
                    break;
                case 2:
                    // 设备已禁用
                    check =  SecurityDevice.forbid;
                    break;
                default:
                    check = SecurityDevice.login;
            }
            return check;
        }
    }

}
