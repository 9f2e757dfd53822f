/*
 * Looks up a product's code, description, spec, unit, box data, customer-specific price and stock,
 * caching results per company in Redis hashes. Each public getter reads a hash field first. On a
 * miss it calls openQuery, which runs a MySQL join of PartInfo and PartStock and writes the rows
 * into that same hash field; the getter then reads Redis again. Part-code lookups store one object
 * and barcode lookups store a JSON array. flush clears both hashes for the caller's company.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.pdm.price.SalesUnitPriceField;

@Component
public class PartStockSessionCache implements ICookieCache {
    /**
     * Common prefix for every Redis key built here; keys take the form prefix.corpNo.partInfo or
     * prefix.corpNo.barCode.
     */
    private static final String PREFIX_KEY = MemoryBuffer
            .buildObjectKey(PartStockSessionCache.class, 10);

    /**
     * Selects both the Redis hash a result goes to and the WHERE clause openQuery builds.
     */
    public static enum KeyType {
        PartCode,
        Barcode
    }

    /**
     * Returns null when the second Redis read still finds nothing, but openQuery itself throws
     * WorkingException when the query matches no row.
     */
    public PartStockEntityCache getByPartCode(IHandle handle, String cusCode, String partCode)
            throws CusNotFindException, DataValidateException, WorkingException {
        String key = String.join(".", PREFIX_KEY, handle.getCorpNo(), "partInfo");
        // For company A01, customer C1 and part P9 this reads field C1:P9 of hash
        // prefix.A01.partInfo, the same pair openQuery writes.
        String field = String.join(":", cusCode, partCode);

        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                return new Gson().fromJson(result, PartStockEntityCache.class);
            }
        }
        // redis缓存中没有查到，则会去本地查询一遍并回设redis
        openQuery(handle, cusCode, partCode, KeyType.PartCode);
        // 使用open查询后一定会在缓存中更新
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                return new Gson().fromJson(result, PartStockEntityCache.class);
            }
        }
        // 实在找不到，只能返回空
        return null;
    }

    /**
     * Same read-through flow as getByPartCode, but the cached value is a JSON array because one
     * barcode can match several products, and a final miss yields an empty list rather than null.
     */
    public List<PartStockEntityCache> getByBarcode(IHandle handle, String cusCode, String barcode)
            throws CusNotFindException, DataValidateException, WorkingException {
        String key = String.join(".", PREFIX_KEY, handle.getCorpNo(), "barCode");
        String field = String.join(":", cusCode, barcode);

        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                // Jackson's TypeReference only captures the List<PartStockEntityCache> generic
                // type, which Gson then uses to decode the array.
                return new Gson().fromJson(result, new TypeReference<List<PartStockEntityCache>>() {
                }.getType());
            }
        }

        openQuery(handle, cusCode, barcode, KeyType.Barcode);

        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                return new Gson().fromJson(result, new TypeReference<List<PartStockEntityCache>>() {
                }.getType());
            }
        }

        return new ArrayList<>();
    }

    /**
     * 查询这个code对应的商品
     * 
     * @param handle              会话
     * @param cusCode             客户代码
     * @param value               条码或者料号
     * @param keyType             类型  PartCode：料号  BarCode：条码
     */
    private void openQuery(IHandle handle, String cusCode, String value, KeyType keyType)
            throws CusNotFindException, DataValidateException, WorkingException {
        String key = String.join(".", PREFIX_KEY, handle.getCorpNo(),
                keyType == KeyType.PartCode ? "partInfo" : "barCode");
        String field = String.join(":", cusCode, value);

        SalesUnitPriceField upf = new SalesUnitPriceField(handle);
        upf.setSkipSecurity(false);
        // Picks the PartInfo price column that applies to this customer; that column name is
        // spliced into the select list and returned under the alias OriUP_.
        String upField = upf.getByCusCode(cusCode);

        // 拼入sql前转义引号与反斜杠
        String safeValue = escapeSql(value);

        MysqlQuery dataSet = new MysqlQuery(handle);
        dataSet.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.BoxCode_,pi.BoxNum_,");
        dataSet.add("pi.%s as OriUP_,ps.Stock_", upField);
        dataSet.add("from %s pi", "PartInfo");
        dataSet.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        dataSet.add("where pi.CorpNo_='%s'", handle.getCorpNo());

        if (keyType == KeyType.PartCode) {
            dataSet.add("and pi.Code_='%s'", safeValue);
        } else {
            // For this one company number, barcode lookups use substring matching instead of
            // equality, in one of three shapes chosen from the input.
            if ("152025".equals(handle.getCorpNo())) {
                // 152025 特殊处理，使用模糊查询
                if (Utils.isNumeric(value) && value.length() == 13) {
                    // A 13-digit numeric value such as 6901234567890 becomes like
                    // '%6901234567890%', tested against IDCode_, BoxCode_, Barcode_, OldBarcode_
                    // and Code_.
                    dataSet.add("and (pi.IDCode_ like '%%%s%%'", safeValue);
                    dataSet.add("or pi.BoxCode_ like '%%%s%%'", safeValue);
                    dataSet.add("or pi.Barcode_ like '%%%s%%'", safeValue);
                    dataSet.add("or pi.OldBarcode_ like '%%%s%%'", safeValue);
                    dataSet.add("or pi.Code_ like '%%%s%%')", safeValue);
                } else {
                    // Input in which Utils.pos finds a space is treated as words to be found in
                    // order, with each space turned into a % wildcard.
                    if (Utils.pos(" ", value) > 0) {
                        // For the input red cup the pattern is '%red%cup%', matched against Desc_
                        // joined to Spec_ and against PYCode_ joined to Spec_.
                        dataSet.add("and (concat(pi.Desc_,pi.Spec_) like '%%%s%%'", Utils.replace(safeValue, " ", "%"));
                        dataSet.add("or concat(pi.PYCode_,pi.Spec_) like '%%%s%%')", Utils.replace(safeValue, " ", "%"));
                    } else {
                        // Any other value is searched as a substring across thirteen PartInfo
                        // columns, from Brand_ to PartType_.
                        dataSet.add("and (pi.Brand_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Remark_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Class1_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Class2_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Class3_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Code_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Desc_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Spec_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.PYCode_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Barcode_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.OldBarcode_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.PartType_ like '%%%s%%'", safeValue);
                        dataSet.add("or pi.Code_ like '%%%s%%')", safeValue);
                    }
                }
            } else {
                dataSet.add("and (pi.IDCode_='%s'", safeValue);
                dataSet.add("or pi.BoxCode_='%s'", safeValue);
                dataSet.add("or pi.Barcode_='%s'", safeValue);
                dataSet.add("or pi.OldBarcode_='%s')", safeValue);
            }
        }

        // Applies to every branch: rows whose Used_ is 2 or higher are left out.
        dataSet.add("and pi.Used_<2");
        dataSet.openReadonly();

        // An empty result is never cached; this exception propagates out through the calling
        // getter to its caller.
        if (dataSet.eof()) {
            throw new WorkingException("条码（料号）不存在于商品资料档");
        }

        dataSet.first();
        List<PartStockEntityCache> list = new ArrayList<>();
        while (dataSet.fetch()) {
            PartStockEntityCache item = dataSet.current().asEntity(PartStockEntityCache.class);
            if (keyType == KeyType.Barcode) {
                // barCode 查询会返回多个料号，所以需要做一个集合
                list.add(item);
            } else {
                // partInfo 只会返回一个料号，直接存到缓存中即可
                try (Jedis redis = JedisFactory.getJedis()) {
                    // Every row writes the same field, so if several rows come back, the last one
                    // fetched is what stays cached.
                    redis.hset(key, field, new Gson().toJson(item));
                }
            }
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            if (keyType == KeyType.Barcode) {
                redis.hset(key, field, new Gson().toJson(list));
            }
            // The TTL of 15 * 60 = 900 seconds covers the whole hash, so each refill resets expiry
            // for every cached field of this company and kind, not just the new one.
            redis.expire(key, 15 * 60);
        }
    }

    /**
     * Doubles backslashes and single quotes so the value stays inside its quoted SQL literal;
     * O'Neil becomes O''Neil. Null comes back as null.
     */
    private static String escapeSql(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Deletes both hashes of the caller's company, so the next lookups of any code go to the
     * database again.
     */
    @Override
    public void flush(IHandle handle) {
        try (Jedis redis = JedisFactory.getJedis()) {
            String key1 = String.join(".", PREFIX_KEY, handle.getCorpNo(), "partInfo");
            redis.del(key1);
            String key2 = String.join(".", PREFIX_KEY, handle.getCorpNo(), "barCode");
            redis.del(key2);
        }
    }
}
