/*
 * Provides a company's enabled currencies, cached in Redis for four hours and loaded from
 * CurrencyHeadEntity on a miss. loadTo and loadToMap walk the list, optionally copy code and name
 * pairs into a target, and return the currency flagged Default_. They throw when no currency has
 * that flag. del drops the cache so that changes show before the cache expires. formatAmount
 * rounds an amount to the currency's decimal places.
 */
package site.obvoro.common.cash.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.OptionField;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.finance.entity.CurrencyHeadEntity;

@Component
public class CurrencyRate {

    /**
     * Returns a fixed code and does not consult the loaded currency data.
     */
    public String DefaultCurrency() {
        return "CNY";
    }

    /**
     * 读取币别并填入 fdCurrency，返回本位币代码；若未设置本位币则抛出异常
     */
    public String loadTo(IHandle handle, OptionField fdCurrency) throws DataValidateException {
        String result = null;
        DataSet dataSet = loadTable(handle);
        while (dataSet.fetch()) {
            if (fdCurrency != null) {
                fdCurrency.put(dataSet.getString("Code_"), dataSet.getString("Name_"));
            }
            // 查找本位币
            if (dataSet.getBoolean("Default_")) {
                // If several rows carry Default_, the last one fetched wins.
                result = dataSet.getString("Code_");
            }
        }
        if (result == null) {
            throw new DataValidateException(Lang.as("默认币别不允许为空，请维护！"));
        }
        return result;
    }

    public Map<String, String> getCurrencyMap(IHandle handle) {
        Map<String, String> map = new LinkedHashMap<>();
        DataSet dataSet = loadTable(handle);
        while (dataSet.fetch()) {
            map.put(dataSet.getString("Code_"), dataSet.getString("Name_"));
        }
        return map;
    }

    public String loadToMap(IHandle handle, Map<String, String> fdCurrency) throws DataValidateException {
        String result = null;
        DataSet dataSet = loadTable(handle);
        while (dataSet.fetch()) {
            if (fdCurrency != null) {
                fdCurrency.put(dataSet.getString("Code_"), dataSet.getString("Name_"));
            }
            // 查找本位币
            if (dataSet.getBoolean("Default_")) {
                result = dataSet.getString("Code_");
            }
        }
        if (result == null) {
            throw new DataValidateException(Lang.as("默认币别不允许为空，请维护！"));
        }
        return result;
    }

    private DataSet loadTable(IHandle handle) {
        // The key depends only on the company number and must match the key built in del, or del
        // will not clear this cache.
        String key = MemoryBuffer.buildObjectKey(CurrencyRate.class, handle.getCorpNo(), 10);

        // 如果币别资料在Redis里存在
        String value;
        try (Jedis redis = JedisFactory.getJedis()) {
            value = redis.get(key);
        }
        // A cached "{}" counts as missing, so the data is read again from the database.
        if (!Utils.isEmpty(value) && !"{}".equals(value)) {
            return new DataSet().setJson(value);
        }

        // 如果币别资料在Redis里不存在，则从数据库读取
        var dataSet = EntityMany.open(handle, CurrencyHeadEntity.class, where -> {
            where.eq("Disable_", 0);
        }).dataSet();

        // 得到数据集后同时将它添加进Redis里
        try (Jedis redis = JedisFactory.getJedis()) {
            // Cached for 4 × 3600 = 14400 seconds, so the list includes only currencies with
            // Disable_ = 0.
            redis.setex(key, 4 * 3600, dataSet.json());
        }
        return dataSet;
    }

    public static void del(IHandle handle) {
        String key = MemoryBuffer.buildObjectKey(CurrencyRate.class, handle.getCorpNo(), 10);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }

    public String getDefaultCurrency(IHandle handle) throws DataValidateException {
        // Passing null skips filling any field, so only the default currency code is computed, and
        // the exception still applies.
        return loadTo(handle, null);
    }

    /**
     * 格式化金额，保留几位小数
     */
    public double formatAmount(IHandle handle, String currency, double amount) {
        // An unknown currency gives 0 decimal places.
        int point = EntityQuery.findOne(handle, CurrencyHeadEntity.class, currency)
                .map(CurrencyHeadEntity::getPoint_)
                .orElse(0);
        // The negated digit count is the rounding scale, as with the -2 used for two-decimal
        // amounts; with point 2, 12.3456 becomes 12.35.
        return Utils.roundTo(amount, -point);
    }

}
