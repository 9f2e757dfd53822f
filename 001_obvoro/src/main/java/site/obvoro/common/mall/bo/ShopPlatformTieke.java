/*
 * Describes the Tieke self-operated mall and gives its API path only to bound merchants. Merchant
 * codes are cached in a Redis set under CorpListKey and loaded from the shop-link table when the
 * set is empty. getApiPath checks codes against the set, and clear removes it so the next check
 * reloads. The site address comes from MyConfig.tieke() on each call.
 */
package site.obvoro.common.mall.bo;

import cn.cerc.db.core.ISession;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.TaskHandle;

import java.util.Set;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.mall.entity.PlatformType;
import site.obvoro.common.admin.other.mall.bo.IShopPlatformMimrc;

// 铁科商城
@Component
public class ShopPlatformTieke implements IShopPlatformMimrc {
    /**
     * Redis key for this mall's merchant set, used by both getCorpList and clear.
     */
    public static final String CorpListKey = MemoryBuffer.buildKey(VineBufferType.Mall.CorpList, "tieke");

    @Override
    public String getCode() {
        return "TIEKE_MALL";
    }

    @Override
    public String getName() {
        return "铁科商城";
    }

    @Override
    public String getWebSite() {
        return MyConfig.tieke().website();
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.自营平台;
    }

    public static Set<String> getCorpList(ISession session) {
        try (Jedis jedis = JedisFactory.getJedis()) {
            Set<String> set = jedis.smembers(CorpListKey);
            // An empty result is a cache miss, and the database is then queried with the caller's
            // session.
            if (set == null || set.size() == 0) {

                MysqlQuery ds = new MysqlQuery();
                ds.setSession(session);
                // 获取corpNo 列表
                ds.add("select distinct corp_no_ from %s", "s_link_shop_info");
                ds.add("where platform_='%s'", OrderChannel.TIEKE_MALL);
                ds.open();

                if (ds.eof())
                    return set;// 不存在绑定关系时不缓存，每次都去查询

                while (ds.fetch()) {
                    set.add(ds.getString("corp_no_"));
                }

                // 铁科商城默认添加“000001”到商户列表
                set.add("000001");

                String[] arrays = set.toArray(new String[set.size()]);
                // Stores all codes at once. Example: rows B1 and B2 give {B1, B2, 000001}, which
                // is kept until clear deletes the key.
                jedis.sadd(CorpListKey, arrays);
            }
            return set;

        }
    }

    @Override
    public String getApiPath(String corpNo) {
        try (TaskHandle handle = new TaskHandle()) {
            // Opens a task session for each call and closes it afterwards; a code outside the set
            // gets null.
            if (getCorpList(handle.getSession()).contains(corpNo))
                return getWebSite() + "/public";
            else
                return null;
        }
    }

    @Override
    public void clear() {
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.del(CorpListKey);
        }
    }
}
