/*
 * Caches two lookups against an upstream supplier account in one Redis hash per corporation. The
 * lookups are the brands the supplier shares with this account and the supplier's area-control
 * rows for a customer. Each method reads its own field, falls back to MySQL queries, then writes
 * the result and resets the hash expiry to timeout. flush deletes the current corporation's hash,
 * clearing both kinds of entry at once.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.exception.WorkingException;

@Component
public class SupPartInfoSession implements ICookieCache {

    private static final String cacheKey = MemoryBuffer
            .buildObjectKey(SupPartInfoSession.class, 10);

    @Override
    public void flush(IHandle sess) {
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(String.join(".", cacheKey, sess.getCorpNo()));
        }
    }

    /**
     * Expiry in seconds (fifteen minutes), applied to the whole hash on every write.
     */
    private static final int timeout = 15 * 60;

    /**
     * 获取上游共享给本帐套的品牌，没有可用品牌时抛出异常
     */
    public Set<String> getSupShareBrand(IHandle handle, String supCorpNo) throws DataValidateException, WorkingException {
        // Both accounts are checked before the cache key is built, because the downstream account
        // is part of the key.
        DataValidateException.stopRun("上游帐套不允许为空", Utils.isEmpty(supCorpNo));
        DataValidateException.stopRun("下游帐套不允许为空", Utils.isEmpty(handle.getCorpNo()));

        String key = String.join(".", cacheKey, handle.getCorpNo());
        String field = String.join(":", "SupShareBrand", supCorpNo);
        // 获取上游给该客户的品牌信息
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            // A stored entry is never an empty set, because an empty result throws before anything
            // is cached.
            if (result != null) {
                return new Gson().fromJson(result, new TypeReference<Set<String>>() {
                }.getType());
            }
        }

        // 查询上游该帐套都授权哪些品牌
        Set<String> collection = new HashSet<>();

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Brand_ from %s", "SCMSupBrand");
        // First source: brands the supplier shares with ShareMode_ 2 and has not disabled.
        query.addWhere().eq("CorpNo_", supCorpNo).build();
        query.add("and ShareMode_=%s", 2);
        query.add("and Disable_=%s", false);
        query.open();
        while (query.fetch()) {
            collection.add(query.getString("Brand_"));
        }

        // 获取该帐套给下游授权哪些品牌
        MysqlQuery share = new MysqlQuery(handle);
        share.add("select bs.Brand_ from %s bs", "CusShareBrand");
        // Second source: brands granted to this account as a customer (CusCode_ is the downstream
        // corporation), kept only while the brand still exists in SCMSupBrand; the HashSet merges
        // duplicates from both queries.
        share.add("inner join %s bi on bs.CorpNo_=bi.CorpNo_ and bs.Brand_=bi.Brand_", "SCMSupBrand");
        share.addWhere().eq("bs.CorpNo_", supCorpNo).eq("bs.CusCode_", handle.getCorpNo()).build();
        share.open();
        while (share.fetch()) {
            collection.add(share.getString("Brand_"));
        }

        // The failure is not cached, so every call re-runs both queries until a brand becomes
        // available.
        if (collection.isEmpty()) {
            throw new WorkingException("上游没有授权任何可用的品牌品牌资料");
        }

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, field, new Gson().toJson(collection));
            redis.expire(key, timeout);
        }

        return collection;
    }

    /**
     * 获取上游区域管控设置，同时赵询出已经归属于本地区的产品
     */
    public DataSet getAreaControl(IHandle handle, String supCorpNo, String cusCode) {
        String key = String.join(".", cacheKey, handle.getCorpNo());
        String field = String.join(":", "AreaControl", supCorpNo, cusCode);
        DataSet dataSet;
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                return new DataSet().setJson(result);
            }
        }

        // Without an active area-control setting for the customer (CusAreaControl_ above zero),
        // the dataset stays empty, and that empty result is still cached.
        dataSet = new DataSet();
        MysqlQuery cdsArea = new MysqlQuery(handle);
        cdsArea.add("select CusAreaControl_,SalesArea_ from %s", "cusinfo");
        cdsArea.addWhere().eq("CorpNo_", supCorpNo).eq("Code_", cusCode).build();
        cdsArea.add("and CusAreaControl_>0");
        cdsArea.open();
        if (!cdsArea.eof()) {
            MysqlQuery areaD = new MysqlQuery(handle);
            // 查询剔除的产品
            areaD.add("select PartCode_ from %s", "PartAreaD");
            // Rows with Control_ 0 for this customer are the excluded products, and they
            // contribute only PartCode_.
            areaD.addWhere().eq("CorpNo_", supCorpNo).eq("CusCode_", cusCode).eq("Control_", 0).build();
            areaD.openReadonly();
            dataSet.appendDataSet(areaD);

            // 赵此用户的其它区域管控，并过滤归属于本区域的产品
            String salesArea = cdsArea.getString("SalesArea_");
            // A customer without a sales area gets only the excluded products; otherwise, rows
            // with Control_ 1 that other customers hold in the same area are appended with all
            // their columns.
            if (!Utils.isEmpty(salesArea)) {
                areaD.clear();
                areaD.add("select * from %s", "PartAreaD");
                areaD.addWhere()
                        .eq("CorpNo_", supCorpNo)
                        .neq("CusCode_", cusCode)
                        .eq("AreaCode_", salesArea)
                        .eq("Control_", 1)
                        .build();
                areaD.openReadonly();
                dataSet.appendDataSet(areaD);
            }
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, field, dataSet.json());
            redis.expire(key, timeout);
        }

        return dataSet;
    }

}
