/*
 * Describes the self-operated mall and decides which corporations may use its API. Corporation
 * codes are cached in a Redis set under CorpListKey and rebuilt from s_link_shop_info when that
 * set is empty; getApiPath checks the set on every call, and clear drops it to force a reload.
 */
package site.obvoro.common.admin.other.mall.bo;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.TaskHandle;

import java.util.Set;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.OrderChannel;
import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.mall.entity.PlatformType;

@Component
public class ShopPlatformDiaoyou implements IShopPlatformMimrc {
    public final static String CorpListKey = MemoryBuffer.buildKey(VineBufferType.Mall.CorpList, "diaoyou");
    /**
     * Read once when the class loads, so a changed diaoyou.site setting takes effect only after a
     * restart.
     */
    private final static String WebSite = ConfigReader.instance().getProperty("diaoyou.site", null);

    @Override
    public String getCode() {
        return "OBVORO_C_MALL";
    }

    @Override
    public String getName() {
        return Lang.as("示例平台（商城）");
    }

    @Override
    public String getWebSite() {
        // A missing setting raises an error here instead of returning null.
        if (Utils.isEmpty(WebSite)) {
            throw new RuntimeException(Lang.as("获取示例平台网址失败,请联系客服处理"));
        }
        return WebSite;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.自营平台;
    }

    /**
     * 获取开通商城的企业代码
     */
    public static Set<String> getCorpList() {
        // The task handle and the Redis connection are both closed on every return path.
        try (TaskHandle handle = new TaskHandle(); Jedis jedis = JedisFactory.getJedis()) {
            Set<String> result = jedis.smembers(CorpListKey);
            if (result.size() == 0) {
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select distinct corp_no_ from %s", "s_link_shop_info");
                query.add("where platform_='%s'", OrderChannel.OBVORO_C_MALL);
                query.open();
                // If no corporation has linked this mall, the empty set is returned without being
                // cached, so later calls query the database again.
                if (query.eof()) {
                    return result;
                }
                while (query.fetch()) {
                    result.add(query.getString("corp_no_"));
                }
                // 固定加入平台商城自有的企业代码
                result.add("000000");
                // Only a non-empty list reaches Redis; e.g. rows A01 and B02 store {A01, B02,
                // 000000}.
                String[] arrays = result.toArray(new String[result.size()]);
                jedis.sadd(CorpListKey, arrays);
            }
            return result;
        }
    }

    @Override
    public String getApiPath(String corpNo) {
        // A corporation outside the cached set gets null instead of a path.
        if (getCorpList().contains(corpNo)) {
            return getWebSite() + "/public";
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        // The next getCorpList call then reloads from the database and picks up newly linked
        // corporations.
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.del(CorpListKey);
        }
    }

}
