/*
 * Decides whether the current session's device may use the system, returning permit, login, check
 * or forbid. Checks run cheapest first: no user or a white-listed user passes, a missing client id
 * asks for login, a permit cached in Redis for user and device passes, and a kanban client passes
 * when its token is registered. Only then is the remote user-device service asked. The session
 * must be set through setSession before pass is called, since pass reads it directly.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.ISecurityDeviceCheck;
import cn.cerc.mis.core.SecurityDevice;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.csp.api.ApiUserDevice;
import site.obvoro.csp.api.CspServer;
import site.obvoro.start.login.UserLoginWhitelist;

@LastModified(name = "张三", date = "2023-08-31")
@Component
@Scope("prototype")
@Primary
public class SecurityDeviceCheck implements ISecurityDeviceCheck {
    private static final Logger log = LoggerFactory.getLogger(SecurityDeviceCheck.class);

    private ISession session;

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public SecurityDevice pass(IForm form) {
        // A session with no user code is not checked at all and passes.
        String userCode = (String) session.getProperty("user_code");
        if (userCode == null)
            return SecurityDevice.permit;
        if (UserLoginWhitelist.pass(userCode))
            return SecurityDevice.permit;

        // 检查当前客户端是否有效
        String deviceId = (String) session.getProperty("CLIENTID");
        // The literal text "null" is treated the same as a missing id.
        if (Utils.isEmpty(deviceId) || "null".equals(deviceId))
            return SecurityDevice.login;

        // 检查redis是否存在当前用户对当前设备的访问权限
        String key = MemoryBuffer.buildKey(SystemBuffer.User.device, session.getUserCode(), deviceId);
        try (Jedis redis = JedisFactory.getJedis()) {
            String value = redis.get(key);
            if (SecurityDevice.permit.name().equals(value)) {
                redis.expire(key, MemoryBuffer.TIMEOUT);
                return SecurityDevice.permit;
            }
        }

        // Kanban clients pass when a t_authorize_token row holds this session token with machine
        // code kanban; the token goes through escapeSqlLiteral before entering the SQL text.
        if (form.getClient().isKanban()) {
            String token = form.getSession().getToken();
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select UserCode_,Token_,MachineCode_,Computer_,Permissions_,CallBackToken_,Remark_");
            ds.add("from %s", "t_authorize_token");
            ds.add("where Token_='%s'", escapeSqlLiteral(token));
            ds.add("and MachineCode_='%s'", "kanban");
            ds.openReadonly();
            if (!ds.eof())
                return SecurityDevice.permit;
        }

        // Remote check by user code and device id; a failed call is logged and, like an empty
        // answer, sends the user to login.
        DataSet query = CspServer.target(ApiUserDevice.class).check(this,
                DataRow.of("UserCode_", session.getUserCode(), "MachineCode_", deviceId));
        if (query.isFail()) {
            log.info(query.message());
            return SecurityDevice.login;
        }
        if (query.eof())
            return SecurityDevice.login;
        SecurityDevice check;
        // Used_ 1 is the only result written to the Redis cache, so check, forbid and login
        // results are asked again on every request.
        switch (query.getInt("Used_")) {
        case 0:
            // 机器当前用过却未被允许使用
            check = SecurityDevice.check;
            break;
        case 1:
            // 机器可以使用
            try (Jedis redis = JedisFactory.getJedis()) {
                redis.setex(key, MemoryBuffer.TIMEOUT, SecurityDevice.permit.name());
            }
            check = SecurityDevice.permit;
            break;
        case 2:
            // 机器被禁用
            check = SecurityDevice.forbid;
            break;
        default:
            check = SecurityDevice.login;
            break;
        }
        return check;
    }

    /**
     * Doubles backslashes and single quotes for a quoted SQL literal, e.g. a'b becomes a''b; null
     * becomes an empty string.
     */
    private static String escapeSqlLiteral(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
