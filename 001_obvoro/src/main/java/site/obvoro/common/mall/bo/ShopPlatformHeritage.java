/*
 * Describes the heritage self-operated mall and controls which merchants get its API path.
 * Merchant codes are cached as a Redis set under CorpListKey. The set is filled from the shop-link
 * table on a miss, checked by getApiPath and dropped by clear. The site address comes from
 * HeritageServer.site_2.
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

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.mall.diaoyou.HeritageServer;
import site.obvoro.common.mall.entity.PlatformType;
import site.obvoro.common.admin.other.mall.bo.IShopPlatformMimrc;

// 非遗公社
@Component
public class ShopPlatformHeritage implements IShopPlatformMimrc {
    /**
     * Redis key for this platform's merchant set; its own suffix keeps it apart from the other
     * malls' sets.
     */
    public static final String CorpListKey = MemoryBuffer.buildKey(VineBufferType.Mall.CorpList, "heritage");

    @Override
    public String getCode() {
        return "ICH_MALL";
    }

    @Override
    public String getName() {
        return "非遗公社";
    }

    @Override
    public String getWebSite() {
        return HeritageServer.site_2;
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
            // An empty or absent set counts as a miss and triggers the database load.
            if (set == null || set.size() == 0) {
                MysqlQuery ds = new MysqlQuery();
                ds.setSession(session);
                // 获取corpNo 列表
                ds.add("select distinct corp_no_ from %s", "s_link_shop_info");
                ds.add("where platform_='%s'", OrderChannel.ICH_MALL);
                ds.open();

                if (ds.eof())
                    return set;// 不存在绑定关系时不缓存，每次都去查询

                while (ds.fetch()) {
                    set.add(ds.getString("corp_no_"));
                }

                // The fixed code 000000 is added whenever at least one binding row exists.
                set.add("000000");

                String[] arrays = set.toArray(new String[set.size()]);
                // Caches the whole set in one call; nothing here sets an expiry, so only clear
                // refreshes it.
                jedis.sadd(CorpListKey, arrays);
            }
            return set;

        }
    }

    @Override
    public String getApiPath(String corpNo) {
        try (TaskHandle handle = new TaskHandle()) {
            // Each call opens and closes a task session just for this lookup. Example: with A1
            // bound, A1 gets the site plus /public and B9 gets null.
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
