/*
 * Supplies the current corporation's currency list, caching the table of enabled currencies in
 * Redis. loadTo, loadToMap and getCurrencyMap all read through loadTable. loadTable serves the
 * cached JSON when present, and otherwise queries the currency table and caches the result. del
 * drops that cache entry, so the next read reloads it. formatAmount rounds a figure to the decimal
 * places set for a currency.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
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
     * Returns a fixed code without consulting the currency table; getDefaultCurrency reads the
     * flagged default instead.
     */
    public String DefaultCurrency(){
        return "CNY";
    }

    /**
     * 载入币别档 <br>
     * 把币别档中的每个记录加到 fdCurrency 中
     *
     * @param handle        服务对象
     * @param fdCurrency    币别对象
     * @return 默认币别代码
     * @throws DataValidateException 数据验证异常
     */
    public String loadTo(IHandle handle, OptionField fdCurrency) throws DataValidateException {
        String result = null;
        DataSet dataSet = loadTable(handle);
        while (dataSet.fetch()) {
            if (fdCurrency != null) {
                fdCurrency.put(dataSet.getString("Code_"), dataSet.getString("Name_"));
            }

            // If several rows are flagged default, the last one fetched wins.
            if (dataSet.getBoolean("Default_")) {
                result = dataSet.getString("Code_");
            }
        }

        // Having no default row, including an empty table, is an error rather than a null result.
        if (result == null) {
            throw new DataValidateException("默认币别不允许为空，请维护！");
        }
        return result;
    }

    /**
     * 获取币别列表
     *
     * @param handle 服务对象
     * @return key-code,value-name
     */
    public Map<String, String> getCurrencyMap(IHandle handle) {
        // LinkedHashMap keeps the codes in the order the rows were loaded.
        Map<String, String> map = new LinkedHashMap<>();
        DataSet dataSet = loadTable(handle);
        while (dataSet.fetch()) {
            map.put(dataSet.getString("Code_"), dataSet.getString("Name_"));
        }
        return map;
    }

    /**
     * 载入币别档
     *
     * @param handle       服务对象
     * @param fdCurrency   币别表
     * @return 默认币别代码
     * @throws DataValidateException 默认币别为空时抛出
     */
    public String loadToMap(IHandle handle, Map<String, String> fdCurrency) throws DataValidateException {
        String result = null;
        DataSet dataSet = loadTable(handle);
        while (dataSet.fetch()) {
            // A null map is allowed and only skips collecting the names.
            if (fdCurrency != null) {
                fdCurrency.put(dataSet.getString("Code_"), dataSet.getString("Name_"));
            }
            if (dataSet.getBoolean("Default_")) {
                result = dataSet.getString("Code_");
            }
        }

        if (result == null) {
            throw new DataValidateException("默认币别不允许为空，请维护！");
        }
        return result;

    }

    private DataSet loadTable(IHandle handle) {
        String key = MemoryBuffer.buildObjectKey(CurrencyRate.class, handle.getCorpNo(), 10);
        String value;
        try (Jedis redis = JedisFactory.getJedis()) {
            value = redis.get(key);
        }
        // An absent, empty or "{}" value counts as a cache miss.
        if (!Utils.isEmpty(value) && !"{}".equals(value)) {
            return new DataSet().setJson(value);
        }
        // Only rows with Disable_ equal to 0 are loaded, and the result is cached per corporation
        // for 3600 * 4 = 14400 seconds.
        SqlQuery dataSet = EntityMany.open(handle, CurrencyHeadEntity.class, (SqlWhere sw) -> sw.eq("Disable_", 0)).dataSet();
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.setex(key, 3600 * 4, dataSet.json());
        }
        return dataSet;
    }

    /**
     * Removes the corporation's cached table, so the next load reads the database again.
     */
    public static void del(IHandle handle) {
        String key = MemoryBuffer.buildObjectKey(CurrencyRate.class, handle.getCorpNo(), 10);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }

    public String getDefaultCurrency(IHandle handle) throws DataValidateException {
        // Passing null skips collecting names; only the default code is sought, with the same
        // error when none is flagged.
        return this.loadTo(handle, null);
    }

    /**
     * @param handle   handle
     * @param currency 币别
     * @param amount   金额
     * @return 金额
     */
    public double formatAmount(IHandle handle, String currency, double amount) {
        // An unknown currency yields 0 places, so the amount is rounded to a whole number; with
        // Point_ 2, 12.345 keeps two decimals.
        int point = EntityQuery.findOne(handle, CurrencyHeadEntity.class, currency).map(CurrencyHeadEntity::getPoint_).orElse(0);
        return Utils.roundTo(amount, -point);
    }
}
