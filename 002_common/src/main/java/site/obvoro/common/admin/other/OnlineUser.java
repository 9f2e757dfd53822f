/*
 * Returns the online user count and caches it in Redis for three minutes. Only a cache miss calls
 * the CSP current-user API.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.csp.api.ApiCurrentUser;
import site.obvoro.csp.api.CspServer;

public class OnlineUser {
    @Deprecated
    public static int getTotal(IHandle handle) {
        int total = 0;
        String key = MemoryBuffer.buildKey(SystemBuffer.Global.OnlineUsers);
        try (var jedis = JedisFactory.getJedis()) {
            String value = jedis.get(key);
            if (Utils.isEmpty(value)) {
                // If the call fails, total stays 0, and that 0 is still cached for 180 seconds.
                DataSet sign = CspServer.target(ApiCurrentUser.class).getOnlineCount(handle, new DataSet());
                if (sign.isOk()) {
                    total = sign.getInt("total_");
                }
                jedis.setex(key, 3 * 60, String.valueOf(total));
            } else {
                // A cached non-numeric value makes parseInt throw NumberFormatException.
                total = Integer.parseInt(value);
            }
        }
        return total;
    }
}
