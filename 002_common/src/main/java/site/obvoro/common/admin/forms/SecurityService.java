/*
 * Restores a user session from a token, resolves permission codes, supplies menu-configured
 * permissions for forms, and obtains a system user token for a corporation. initSession reads the
 * token's user hash from Redis, rebuilds it from the remote login service when it is not marked as
 * existing, copies its fields into the session and then extends the Redis expiry. getPermissions
 * turns every failed or empty remote answer into the default "users" code, while
 * getSystemUserToken throws on remote failures. loadPermission writes a permission into the
 * caller's Variant only when both the form bean and its menu entry are found.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.ISecurityService;
import cn.cerc.mis.security.Permission;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.cache.MenuList;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.csp.api.ApiLoginSystem;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiUserLogin;
import site.obvoro.csp.api.CspServer;

@Component
public class SecurityService implements ISecurityService {
    private static final Logger log = LoggerFactory.getLogger(SecurityService.class);

    @Deprecated
    @Override
    public DataSet getToken(IHandle handle, DataSet dataIn)
            throws ClassNotFoundException, DataException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, SecurityException {
        // Delegates entirely to the remote user-login API, passing the same handle and input.
        return CspServer.target(ApiUserLogin.class).getToken(handle, dataIn);
    }

    @Override
    public boolean initSession(ISession session, String token) {
        // 判断sid信息是否正确
        if (Utils.isEmpty(token) || "null".equals(token))
            return false;
        // Short tokens are rejected before any Redis or remote lookup; for example, "abc123"
        // returns false and leaves the session untouched.
        if (token.length() < 10)
            return false;
        // 如果记录不存在，则重新取化 token
        String userKey = MemoryBuffer.buildKey(SystemBuffer.Token.UserInfoHash, token);
        // A hash counts as cached only when its "exists" field is "true". That field is written
        // last by this method, so a hash without the flag is rebuilt from the remote service.
        String exists;
        Map<String, String> items;
        try (Jedis redis = JedisFactory.getJedis()) {
            exists = redis.hget(userKey, "exists");
            items = redis.hgetAll(userKey);
        }
        if (!"true".equals(exists)) {
            // On a cache miss, the remote token info is the only source. Both failure branches
            // below clear sid so that the session does not keep a rejected token.
            DataSet dataOut = CspServer.target(ApiLoginSystem.class).getTokenInfo(new Handle(session),
                    DataRow.of("Token_", token).toDataSet());
            if (dataOut.isFail()) {
                session.setProperty("sid", null);
                return false;
            }
            // A state below 1 is treated like a failure, but it is logged only at debug level.
            if (dataOut.state() < 1) {
                log.debug("token restore error：{}", dataOut.message());
                session.setProperty("sid", null);
                return false;
            }
            DataRow record = dataOut.head();
            items = new HashMap<>();
            items.put("device", record.getString("Device_"));
            items.put("CLIENTID", record.getString("MachineCode_"));
            items.put("language", record.getString("Language_"));
            items.put("user_id", record.getString("UserID_"));
            items.put("industry", record.getString("IndustryCode_"));
            items.put("super_user", record.getString("SuperUser_"));
            // 仅允许可视化设计的超级用户才有系统设计权限
            boolean visualDesign = record.getBoolean("AllowVisualDesign_") && record.getBoolean("SuperUser_");
            items.put("visual_design", String.valueOf(visualDesign));
            items.put("LoginTime_", record.getString("LoginTime_"));
            items.put("UserCode_", record.getString("UserCode_"));
            items.put("CorpNo_", record.getString("CorpNo_"));
            items.put("UserName_", record.getString("UserName_"));
            items.put("RoleCode_", record.getString("RoleCode_"));
            items.put("users_role_", record.getString("users_role_"));
            items.put("refer_role_", record.getString("refer_role_"));
            items.put("admin_role_", record.getString("admin_role_"));
            items.put("ProxyUsers_", record.getString("ProxyUsers_"));
            items.put("ClientIP_", record.getString("ClientIP_"));
            items.put("exists", "true");
            try (Jedis redis = JedisFactory.getJedis()) {
                // All fields are written in one call. No expiry is set here; it is applied further
                // down, after the session is filled.
                redis.hmset(userKey, items);
            }
        }
        // 设置必要的Session变量
        session.setProperty("industry", items.get("industry"));
        session.setProperty("visual_design", items.get("visual_design"));
        session.setProperty("CLIENTID", items.get("CLIENTID"));
        session.setProperty("user_id", items.get("user_id"));
        session.setProperty("sid", token);
        session.setProperty("loginTime", items.get("LoginTime_"));
        session.setProperty("corp_no", items.get("CorpNo_"));
        session.setProperty("user_code", items.get("UserCode_"));
        session.setProperty("user_role", items.get("RoleCode_"));
        session.setProperty("users_role", items.get("users_role_"));
        session.setProperty("refer_role", items.get("refer_role_"));
        session.setProperty("admin_role", items.get("admin_role_"));
        session.setProperty("super_user", items.get("super_user"));
        session.setProperty("user_name", items.get("UserName_"));
        session.setProperty("ProxyUsers", items.get("ProxyUsers_"));
        String language = items.get("language");
        session.setProperty("language", language);
        session.setProperty("clientIP", items.get("ClientIP_"));
        // session.getUserCode() reflects the user_code just set above, so this key must be built
        // after those setProperty calls.
        String listKey = MemoryBuffer.buildKey(SystemBuffer.Token.WorkingSet, session.getUserCode());
        // 刷新相关记录的使用有效期
        try (Jedis redis = JedisFactory.getJedis()) {
            // Every successful initSession gives the user hash and the working-set list the same
            // timeout again, whether the hash came from cache or was rebuilt.
            redis.expire(userKey, RedisRecord.TIMEOUT);
            redis.expire(listKey, RedisRecord.TIMEOUT);
            // 同步修改应用客户端的语言设置
            String cookieId = redis.hget(userKey, "cookie_id");
            if (Utils.isNotEmpty(cookieId)) {
                String cookieKey = MemoryBuffer.buildObjectKey(AppClient.class, cookieId, 1);
                if (redis.exists(cookieKey)) {
                    // An empty language leaves the client's stored language unchanged, but its
                    // expiry is still extended.
                    if (Utils.isNotEmpty(language)) {
                        redis.hset(cookieKey, "language", language);
                    }
                    redis.expire(cookieKey, RedisRecord.TIMEOUT);
                }
            }
        }
        return true;
    }

    @Override
    public String getPermissions(ISession session) {
        // 先从 ERP token 中读取权限
        DataSet dsToken = CspServer.target(ApiLoginSystem.class).getErpToken(new Handle(session),
                DataRow.of("Token_", session.getToken()).toDataSet());
        if (dsToken.isFail()) {
            log.warn("{} workflow 获取不到权限代码，返回默认权限 {}, message -> {}", session.getUserCode(), "users", dsToken.message());
            return "users";
        }
        // Once the ERP token returns a row, that row decides the result. The user-code lookup is
        // skipped even when Permissions_ is blank, in which case the method returns "users".
        if (!dsToken.eof()) {
            log.debug("{} permissions:{}", session.getUserCode(), dsToken.getString("Permissions_"));
            String value = dsToken.getString("Permissions_");
            return Utils.isEmpty(value) ? "users" : value;
        }
        String userCode = session.getUserCode();
        // 调用远程服务读取用户权限
        DataSet detail = CspServer.target(ApiLoginSystem.class).getPermissions(new Handle(session),
                DataRow.of("UserCode_", userCode).toDataSet());
        if (detail.isFail()) {
            return "users";
        }
        if (detail.eof()) {
            return "users";
        }
        String permissions = detail.getString("Permissions_");
        if (Utils.isEmpty(permissions)) {
            permissions = "users";
        }
        return permissions;
    }

    @Override
    public void loadPermission(IHandle handle, Variant outParam) {
        String beanId = outParam.key();
        MenuList menuList = SpringBean.get(MenuList.class);
        CustomForm clazz = Application.getBean(beanId, CustomForm.class);
        // Beans that are not found as a CustomForm come back null and end here, without touching
        // outParam.
        if (clazz == null)
            return;
        String menuCode = clazz.getClass().getSimpleName();
        Optional<MenuInfoEntity> optional = menuList.get(menuCode);
        optional.ifPresent(menu -> {
            String permission = "users";
            if (menu.getSecurity_())
                permission = menu.getProcCode_();
            log.warn("{} 菜单对象没有标记 @{}，读取数据库权限 {}", menuCode, Permission.class.getSimpleName(), permission);
            outParam.setValue(permission);
        });
    }

    @Override
    public String getSystemUserToken(IHandle handle, String corpNo, String machineCode) {
        if (Utils.isEmpty(corpNo))
            throw new RuntimeException(Lang.as("帐套代码不允许为空"));
        DataSet dataOut = CspServer.target(ApiOurInfo.class).downloadERPToken(handle,
                DataRow.of("CorpNo_", corpNo, "MachineCode_", machineCode).toDataSet());
        if (dataOut.isFail()) {
            log.error("系统用户加载错误，corpNo {} ,machineCode {} ,message {}",
                    corpNo, machineCode, dataOut.message());
            throw new RuntimeException(dataOut.message());
        }
        // Throws when creating a new token fails; that exception is logged and then rethrown.
        String token = "";
        if (dataOut.eof()) {
            // The admin user code is the corporation code with "01" appended; for example, corpNo
            // "123456" gives "12345601".
            String adminUser = corpNo + "01";
            DataSet tokenSvr = null;
            try {
                tokenSvr = CspServer.target(ApiOurInfo.class).appendERPToken(handle,
                        DataRow.of(
                                "CorpNo_", corpNo,
                                "UserCode_", adminUser,
                                "MachineCode_", machineCode,
                                "Computer_", "system",
                                "Permissions_", "admin#4",
                                "Remark_", "(system)").toDataSet());
                if (tokenSvr.isFail()) {
                    throw new RuntimeException(tokenSvr.message());
                }
                token = tokenSvr.head().getString("Token_");
            } catch (Exception e) {
                System.err.println(this.getClass().getName() + ":" + e.getMessage());
                SpringBean.printStackTrace(this.getClass());
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            token = dataOut.getString("Token_");
            // 如果生命周期过短，则刷新 token 的生命周期
            if (dataOut.getInt("Viability_") < 1) {
                DataSet refresh = CspServer.target(ApiOurInfo.class).refreshT1000Token(handle, token);
                if (refresh.isFail()) {
                    log.error("corpNo： {} token 刷新生命周期失败，原因： {} ", corpNo, refresh.message());
                    throw new RuntimeException(refresh.message());
                }
            }
        }
        return token;
    }
}
