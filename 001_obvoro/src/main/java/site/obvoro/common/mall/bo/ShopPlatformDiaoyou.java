/*
 * Describes a self-operated mall and decides which merchants may use its API. Merchant codes live
 * in a Redis set: getCorpList fills it from the shop-link table on a miss, getApiPath checks
 * membership against it, and clear deletes the key. The site address is read from configuration
 * once, when the class is loaded.
 */
package site.obvoro.common.mall.bo;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.ISession;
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
import site.obvoro.common.admin.other.mall.bo.IShopPlatformMimrc;

// 钓友汇（商城）
@Component
public class ShopPlatformDiaoyou implements IShopPlatformMimrc {
    /**
     * Configuration bound to this class; it is read only by the static WebSite initializer below.
     */
    private static final ClassConfig config = new ClassConfig(ShopPlatformDiaoyou.class, null);
    /**
     * Redis key of the cached merchant set, shared by getCorpList and clear, so both act on the
     * same entry.
     */
    public static final String CorpListKey = MemoryBuffer.buildKey(VineBufferType.Mall.CorpList, "diaoyou");
    // 官网地址
    private static final String WebSite = config.getString("diaoyou.site", null);

    @Override
    public String getCode() {
        return "OBVORO_C_MALL";
    }

    @Override
    public String getName() {
        return "钓友汇（商城）";
    }

    @Override
    public String getWebSite() {
        // Rejects a missing or empty diaoyou.site entry; because the value is fixed at class load,
        // it cannot recover until restart.
        if (Utils.isEmpty(WebSite))
            throw new RuntimeException("获取钓友汇网址失败,请联系客服处理");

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
     * Returns the cached merchant set, or loads it from the database when Redis holds nothing; the
     * session is used only for that query.
     */
    public static Set<String> getCorpList(ISession session) {
        try (Jedis jedis = JedisFactory.getJedis()) {
            Set<String> set = jedis.smembers(CorpListKey);
            // An empty set counts as a miss, and nothing here sets an expiry, so a filled set
            // stays until clear removes it.
            if (set == null || set.size() == 0) {

                MysqlQuery ds = new MysqlQuery();
                ds.setSession(session);
                // 获取corpNo 列表
                ds.add("select distinct corp_no_ from %s", "s_link_shop_info");
                ds.add("where platform_='%s'", OrderChannel.OBVORO_C_MALL);
                ds.open();

                if (ds.eof())
                    return set;// 不存在绑定关系时不缓存，每次都去查询

                // Example: rows A1 and A2 give {A1, A2, 000000}, which is written to Redis as one
                // array.
                while (ds.fetch()) {
                    set.add(ds.getString("corp_no_"));
                }

                // 钓友汇商城默认添加“000000”到商户列表
                set.add("000000");

                String[] arrays = set.toArray(new String[set.size()]);
                jedis.sadd(CorpListKey, arrays);
            }
            return set;

        }
    }

    /**
     * 获取开通商城的企业代码
     */
    public static Set<String> getCorpList() {
        // Opens its own task session for the query and closes it on return.
        try (TaskHandle handle = new TaskHandle()) {
            return getCorpList(handle.getSession());
        }
    }

    @Override
    public String getApiPath(String corpNo) {
        // Only merchants in the list get an API path; every other merchant gets null. Uses
        // getWebSite, so an empty config throws the same exception.
        if (getCorpList().contains(corpNo))
            return getWebSite() + "/public";
        else
            return null;
    }

    @Override
    public void clear() {
        // After the delete, the next getCorpList reads the database again.
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.del(CorpListKey);
        }
    }
}
