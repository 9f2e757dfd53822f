/*
 * Bridges the web session and the remote service centre for login and permissions. It restores a
 * session from a login token, works out a user's permission code, resolves a form's permission
 * from the cached menu list, and fetches or creates an account set's system user token.
 * initSession is the main path: a Redis hash keyed by the token holds the user's profile, and on a
 * miss it is filled from SvrLoginSystem.getTokenInfo. Its fields are then copied into session
 * properties, and the related Redis keys get their timeouts renewed. The permission lookups fall
 * back to the code "users" whenever a remote call fails or returns nothing usable.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IService;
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

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.ui.CustomForm;

@Component
public class SecurityService implements ISecurityService {
    private static final Logger log = LoggerFactory.getLogger(SecurityService.class);

    /**
     * 获取站点令牌
     *
     * @param dataIn 传入的数据
     * @return DataSet
     * @throws ClassNotFoundException    : 未找到类
     * @throws ServiceException          ：未找到服务
     * @throws DataException             :未找到数据
     * @throws IllegalAccessException    :传入的数据不正确
     * @throws IllegalArgumentException  :传入的参数不正确
     * @throws InvocationTargetException :方法被阻止执行
     * @throws SecurityException         :安全出错
     */
    @Override
    @Deprecated
    public DataSet getToken(IHandle handle, DataSet dataIn)
            throws ClassNotFoundException, ServiceException, DataException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, SecurityException {
        // 通过service方式获取站点的令牌
        Variant function = new Variant("getToken");
        // The function's key is set to the remote getToken service id before lookup, and the same
        // Variant is passed to _call so the resolved service runs that function.
        function.setKey(AdminServices.SvrUserLogin.getToken.id());
        IService svr = Application.getService(handle, "SvrUserLogin", function);
        return svr._call(handle, dataIn, function);
    }

    /**
     * 登录扩展信息获取
     *
     * @param session 会话信息
     * @param token   匹配信息
     * @return 查询情况信息
     */
    @Override
    public boolean initSession(ISession session, String token) {
        // A token is rejected before any Redis or remote lookup when it is empty, is the literal
        // "null", or is shorter than ten characters; for example, a nine-character token returns
        // false.
        if (Utils.isEmpty(token) || "null".equals(token)) {
            return false;
        }
        if (token.length() < 10) {
            return false;
        }
        Map<String, String> items;
        // 先取缓存，如发现用户信息已存在，则直接使用缓存中的用户基本信息
        String userkey = MemoryBuffer.buildKey(SystemBuffer.Token.UserInfoHash, new String[]{token});
        String userexists;
        try (Jedis redis = JedisFactory.getJedis()) {
            // The exists field marks a complete profile; the whole hash is read on the same
            // connection, so a cache hit needs no second round trip.
            userexists = redis.hget(userkey, "exists");
            items = redis.hgetAll(userkey);
        }
        // Any hash without exists set to true, including an absent key, triggers a reload from the
        // service centre, which then overwrites the cached fields.
        if (!"true".equals(userexists)) {
            // 缓存中取不到数据，再从服务中心获取
            ServiceSign svr = AdminServices.SvrLoginSystem.getTokenInfo.callRemote(new CenterToken(new Handle(session)),
                    DataRow.of("Token_", token));
            if (svr.isFail()) {
                // Clearing sid here matches the state-check failure below, so both failure paths
                // leave the session without a token.
                session.setProperty("sid", null);
                return false;
            }
            DataSet dataOut = svr.dataOut();
            // 检验是否成功
            if (dataOut.state() < 1) {
                log.debug("token restore error：{}", dataOut.message());
                // 如果失败，则不保存sid到session中
                session.setProperty("sid", null);
                return false;
            }
            // 将数据写入缓存
            DataRow record = dataOut.head();
            items = new HashMap<>();
            // 设备类型信息
            items.put("device", record.getString("Device_"));
            // 操作设备编码
            items.put("CLIENTID", record.getString("MachineCode_"));
            // 用户语言信息
            items.put("language", record.getString("Language_"));
            // 用户ID信息
            items.put("user_id", record.getString("UserID_"));
            // 行业信息
            items.put("industry", record.getString("IndustryCode_"));
            // 超级用户信息
            items.put("super_user", record.getString("SuperUser_"));
            // 可视化设计
            boolean visual_design = record.getBoolean("AllowVisualDesign_") && record.getBoolean("SuperUser_");
            // visual_design is true only when the record allows visual design and the user is also
            // a super user; a non-super user with AllowVisualDesign_ set stores false.
            items.put("visual_design", String.valueOf(visual_design));
            // 登录时间
            items.put("LoginTime_", record.getString("LoginTime_"));
            // 用户编码
            items.put("UserCode_", record.getString("UserCode_"));
            // 帐套编码
            items.put("CorpNo_", record.getString("CorpNo_"));
            // 用户名称
            items.put("UserName_", record.getString("UserName_"));
            // 工权信息
            items.put("RoleCode_", record.getString("RoleCode_"));
            // 角色信息
            items.put("users_role_", record.getString("users_role_"));
            // 转移数据
            items.put("refer_role_", record.getString("refer_role_"));
            // 管理权限
            items.put("admin_role_", record.getString("admin_role_"));
            // 代理用户信息
            items.put("ProxyUsers_", record.getString("ProxyUsers_"));
            // 获取ClientIP，KEY为ClientIP_
            items.put("ClientIP_", record.getString("ClientIP_"));
            // 标记缓存中已存在用户信息
            items.put("exists", "true");
            try (Jedis redis = JedisFactory.getJedis()) {
                // hmset writes the fields without an expiry; the timeout comes from the expire on
                // userkey further down, which runs for both cache hits and fresh loads.
                redis.hmset(userkey, items);
            }
        }
        // 行业信息
        session.setProperty("industry", items.get("industry"));
        // 可视化设计
        session.setProperty("visual_design", items.get("visual_design"));
        // Session property names differ from the hash field names; for example, the hash field
        // CorpNo_ becomes corp_no and RoleCode_ becomes user_role.
        session.setProperty("CLIENTID", items.get("CLIENTID"));
        session.setProperty("user_id", items.get("user_id"));
        // sid is set only on the success path, so a session whose sid holds the token has had its
        // profile restored.
        session.setProperty("sid", token);
        // 登录时间信息
        session.setProperty("loginTime", items.get("LoginTime_"));
        // 用户所属的帐套信息
        session.setProperty("corp_no", items.get("CorpNo_"));
        // 用户编码信息
        session.setProperty("user_code", items.get("UserCode_"));
        // 用户工权信息
        session.setProperty("user_role", items.get("RoleCode_"));
        // 用户角色信息
        session.setProperty("users_role", items.get("users_role_"));
        // 获取转移数据
        session.setProperty("refer_role", items.get("refer_role_"));
        // 管理权限
        session.setProperty("admin_role", items.get("admin_role_"));
        // 设置超级用户
        session.setProperty("super_user", items.get("super_user"));
        // 用户所对用的用户名信息
        session.setProperty("user_name", items.get("UserName_"));
        // 代理用户信息
        session.setProperty("ProxyUsers", items.get("ProxyUsers_"));
        // 语言信息
        String language = items.get("language");
        session.setProperty("language", language);
        // 用户来源IP
        session.setProperty("clientIP", items.get("ClientIP_"));

        // 更新用户token时限
        String listkey = MemoryBuffer.buildKey(SystemBuffer.Token.WorkingSet, new String[]{session.getUserCode()});
        // The working-set key is built from the session's user code after the properties above are
        // set; both it and the token hash get RedisRecord.TIMEOUT renewed on each successful
        // restore.
        try (Jedis redis = JedisFactory.getJedis()) {
            // 设置令牌时限，到达时限之后则自动删除
            redis.expire(userkey, RedisRecord.TIMEOUT);
            // 刷新当前用户信息表的超时时间(RedisHash)
            redis.expire(listkey, RedisRecord.TIMEOUT);

            // 修改cookie时限
            String cookiekey, key = "cookie_id";
            // cookie_id is read from the token hash but never written by this method, so the
            // cookie entry is touched only when that field is already present.
            String cookie_id = redis.hget(userkey, key);
            if (Utils.isNotEmpty(cookie_id)) {
                cookiekey = MemoryBuffer.buildObjectKey(AppClient.class, cookie_id, 1);
                if (redis.exists(cookiekey)) {
                    // 修改cookie内的语言信息，以方便登录时进行使用
                    if (Utils.isNotEmpty(language)) {
                        // The language is copied into the cookie entry only when non-empty, so an
                        // empty language never overwrites a stored one; the cookie's expiry is
                        // renewed either way.
                        redis.hset(cookiekey, "language", language);
                    }
                    redis.expire(cookiekey, RedisRecord.TIMEOUT);
                }
            }
        }
        return true;
    }

    /**
     * 获取登录用户操作权限
     *
     * @param session 会话信息
     * @return 权限信息
     */
    @Override
    public String getPermissions(ISession session) {
        // First asks for the token's own permission record; a failed call returns users at once,
        // without trying the user-code lookup below.
        ServiceSign svrToken = AdminServices.SvrLoginSystem.getErpToken.callRemote(new CenterToken(new Handle(session)),
                DataRow.of("Token_", session.getToken()));
        if (svrToken.isFail()) {
            log.warn("{} workflow 获取不到权限代码，返回默认权限 {}, message -> {}", session.getToken(), "users", svrToken.message());
            return "users";
        }
        DataSet dsToken = svrToken.dataOut();
        if (!dsToken.eof()) {
            log.debug("{}[token:{}] permissions:{}", session.getUserCode(), session.getToken(), dsToken.getString("Permissions_"));
            String value = dsToken.getString("Permissions_");
            // A token row with an empty Permissions_ also yields users, rather than falling
            // through to the per-user lookup.
            return Utils.isEmpty(value) ? "users" : value;
        }

        // 令牌未找到时按用户编码读取权限
        String userCode = session.getUserCode();
        // Reached only when the token call succeeds but returns no rows.
        ServiceSign svrRole = AdminServices.SvrLoginSystem.getPermissions.callRemote(new CenterToken(new Handle(session)),
                DataRow.of("UserCode_", userCode));
        if (svrRole.isFail()) {
            return "users";
        }
        DataSet detail = svrRole.dataOut();
        if (detail.eof()) {
            return "users";
        }
        // 读取权限代码
        String permissions = detail.getString("Permissions_");
        if (Utils.isEmpty(permissions)) {
            permissions = "users";
        }
        return permissions;
    }

    @Override
    public void loadPermission(IHandle handle, Variant outParam) {
        // The key of outParam carries the form's bean id; its value is set only when a matching
        // menu entry exists, so with no bean or no menu the caller's value is kept.
        String beanId = outParam.key();
        var menuList = MenuList.create();
        var clazz = Application.getBean(beanId, CustomForm.class);
        if (clazz == null) {
            // 未找到类，直接退出
            return;
        }
        // Menu entries are looked up by the form's simple class name, which serves as the menu
        // code.
        String menuCode = clazz.getClass().getSimpleName();
        Optional<MenuInfoEntity> optional = menuList.get(menuCode);
        optional.ifPresent(menu -> {
            String permission = "users";
            // A menu marked secure supplies its ProcCode_ as the permission; otherwise the form is
            // open to users.
            if (menu.getSecurity_()) {
                permission = menu.getProcCode_();
            }
            log.warn("{} 菜单对象没有标记 @{}，读取数据库权限 {}", menuCode, Permission.class.getSimpleName(), permission);
            outParam.setValue(permission);
        });
    }

    @Override
    public String getSystemUserToken(IHandle handle, String corpNo, String machineCode) {
        // A blank account-set code fails fast with a RuntimeException, before any remote call.
        if (Utils.isEmpty(corpNo))
            throw new RuntimeException("帐套代码不允许为空");

        // 获取系统用户 token
        ServiceSign svr = AdminServices.TAppOurInfo.downloadERPToken.callRemote(
                new CenterToken(handle),
                DataRow.of("CorpNo_", corpNo, "MachineCode_", machineCode));
        if (svr.isFail()) {
            log.error("系统用户加载错误，handle token {} ,corpNo {} ,machineCode {} ,message {}",
                    handle.getSession().getToken(),
                    corpNo,
                    machineCode,
                    svr.dataOut().message());
            // Remote failures surface as a RuntimeException carrying the service message, so the
            // caller gets no token rather than an empty one.
            throw new RuntimeException(svr.dataOut().message());
        }
        // An empty reply means the account set has no system token yet. A new one is then appended
        // for user corpNo + 01 (for example, 123456 gives 12345601) with permission admin#4, and
        // its Token_ is read from the reply's head row.
        DataSet dataOut = svr.dataOut();
        // 返回的token
        String token = "";
        // 当系统用户 token 不存在则默认生成一个 token
        if (dataOut.eof()) {
            // 账套内的系统用户编码一律为：corpNo + "01"
            String adminUser = corpNo + "01";
            // 生成一个新的系统用户 token
            ServiceSign tokenSvr = AdminServices.TAppOurInfo.appendERPToken.callRemote(
                    new CenterToken(handle),
                    DataRow.of("CorpNo_", corpNo,
                            "UserCode_", adminUser,
                            "MachineCode_", machineCode,
                            "Computer_", "system",
                            "Permissions_", "admin#4",
                            "Remark_", "(system)"));
            if (tokenSvr.isFail()) {
                throw new RuntimeException(tokenSvr.dataOut().message());
            }
            token = tokenSvr.dataOut().head().getString("Token_");
        } else {
            token = dataOut.getString("Token_");
            // 刷新 token 生命周期
            if (dataOut.getInt("Viability_") < 1) {
                // A stored token whose Viability_ is below 1 is refreshed before it is returned,
                // and a viable token is returned unchanged; a failed refresh throws instead of
                // returning the old token.
                ServiceSign refresh = AdminServices.TAppOurInfo.refreshT1000Token.callRemote(
                        new CenterToken(handle),
                        DataRow.of("Token_", token));
                if (refresh.isFail()) {
                    log.error("token： {} 刷新生命周期失败，原因： {} ", token, refresh.dataOut().message());
                    throw new RuntimeException(refresh.dataOut().message());
                }
            }
        }
        return token;
    }

}
