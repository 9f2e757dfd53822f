/*
 * Removes cached menu and permission data from Redis for everything, for one company book, or for
 * one user. Each public method passes a keyword to clear, which builds glob patterns and hands
 * each pattern to delete. delete removes the matches page by page. clearUser also strips the
 * permissions field from each session hash in the user's working set.
 */
package site.obvoro.common.menus.utils;

import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.UserModuleMenus;

// 清除微服务中 redis 的缓存数据
public class MenuCacheTool {

    // 清理全部缓存的数据（此方法慎用）
    public static void clearSystem() {
        // 1.清除系统资料设置的全局缓存
        SpringBean.get(MenuList.class).flush();
        // 2.清除 redis 中其它包含 * 的部分
        clear("*");
        // 3.清除 redis 中包含 UserModuleMenus 的部分
        try (Jedis redis = JedisFactory.getJedis()) {
            // With no key parts, this prefix matches every UserModuleMenus entry for any user or
            // menu.
            String prefix = MemoryBuffer.buildObjectKey(UserModuleMenus.class);
            redis.keys("*".concat(prefix).concat("*"))
                    .forEach(redis::del);
        }
    }

    // 清理 redis 中某帐套的基础菜单数据
    public static void clearBook(String corpNo) {
        // An empty code returns early, because clear with an empty keyword would build
        // "*UserModuleMenus**" and match every company.
        if (Utils.isEmpty(corpNo))
            return;
        clear(corpNo);
    }

    // 清理 redis 中某用户的基础菜单数据
    public static void clearUser(String userCode) {
        if (Utils.isEmpty(userCode))
            return;
        UserList userList = SpringBean.get(UserList.class);
        userList.flush(userCode);
        // 刷新微服务缓存
        clear(userCode);
        String listKey = MemoryBuffer.buildKey(SystemBuffer.Token.WorkingSet, userCode);
        String cursor = "0";
        ScanParams scanParams = new ScanParams().count(100);
        try (Jedis redis = JedisFactory.getJedis()) {
            // Renews the working-set key's expiry before its members are walked.
            redis.expire(listKey, RedisRecord.TIMEOUT);
            do {
                // SSCAN starts at cursor "0" and the loop stops when Redis returns "0" again;
                // count 100 is only a batch-size hint.
                ScanResult<String> result = redis.sscan(listKey, cursor, scanParams);
                cursor = result.getCursor();
                for (String token : result.getResult()) {
                    String userKey = MemoryBuffer.buildKey(SystemBuffer.Token.UserInfoHash, token);
                    // Only the Permissions field is removed from each token's user hash; the
                    // hash's other fields stay, and its expiry is renewed.
                    redis.hdel(userKey, SystemBuffer.UserObject.Permissions.name());
                    redis.expire(userKey, RedisRecord.TIMEOUT);
                }
            } while (!"0".equals(cursor));
        }
    }

    // 清除 redis 中包含特定名称的部分
    private static void clear(String keyword) {
        // 清空对象缓存
        List<String> list = new ArrayList<>();
        list.add(UserModuleMenus.class.getSimpleName());
        list.add("TAppUserAccesss");
        list.forEach(clazz -> {
            // For keyword "A001" this yields "*UserModuleMenus*A001*" and
            // "*TAppUserAccesss*A001*".
            String pattern = "*" + clazz + "*" + keyword + "*";
            delete(pattern);
        });

        // 清理用户菜单缓存
        int prefix = MemoryBuffer.prefix(VineBufferType.User.NormalMenu);
        // The numeric prefix becomes text in the pattern; for example, prefix 12 with keyword
        // "A001" gives "*12*A001*".
        String pattern = "*" + prefix + "*" + keyword + "*";
        delete(pattern);
    }

    // 删除包含特定名称的部分
    private static void delete(String pattern) {
        try (Jedis redis = JedisFactory.getJedis()) {
            Pipeline pipeline = redis.pipelined();
            ScanParams params = new ScanParams().count(100).match(pattern);
            String cursor = "0";
            do {
                ScanResult<String> result = redis.scan(cursor, params);
                result.getResult().forEach(pipeline::del);
                // Each page's queued deletes are sent with sync before the next SCAN page is read.
                pipeline.sync();
                cursor = result.getCursor();
            } while (!"0".equals(cursor));
        }
    }
}
