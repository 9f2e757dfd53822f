/*
 * Returns the online user count, caching it in Redis under a global key for 180 seconds. The
 * remote count service is only called when that key is missing or expired.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

public class OnlineUser {

    @Deprecated
    public static int getTotal(IHandle handle) {
        String key = MemoryBuffer.buildKey(SystemBuffer.Global.OnlineUsers);
        int total = 0;
        try (Jedis redis = JedisFactory.getJedis()) {
            String value = redis.get(key);
            if (Utils.isEmpty(value)) {
                ServiceSign sign = AdminServices.TAppCurrentUser.getOnlineCount.callRemote(new CenterToken(handle));
                // A failed call leaves total at 0, and that 0 is still cached for the full 180
                // seconds.
                if (sign.isOk()) {
                    total = sign.dataOut().getInt("total_");
                }
                redis.setex(key, 180L, String.valueOf(total));
            } else
                total = Integer.parseInt(value);
        }
        return total;
    }

}
