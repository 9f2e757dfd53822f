/*
 * Caches two per-customer lookups in Redis, using one hash per current account under CACHE_KEY and
 * one field per query. The lookups are the brands an upstream account shares with a downstream
 * account, and the part area-control rows for a customer. Each getter reads its field first;
 * otherwise it queries MySQL, writes the result back and resets the hash's expiry. flush deletes
 * the whole hash so that the next calls reload from the database. getSalesCode reads the customer
 * entity directly, without caching.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.crm.entity.CusInfoEntity;

@LastModified(name = "周四", date = "2023-10-08")
@Component
public class CusPartInfoSession implements ICookieCache {

    private static final String CACHE_KEY = MemoryBuffer.buildObjectKey(CusPartInfoSession.class, 10);
    /**
     * Seconds. The expiry applies to the whole hash, so writing any field extends the life of
     * every cached field for that account.
     */
    private static final int timeout = 900;

    public Set<String> getSupShareBrand(IHandle handle, String cusCorpNo) throws DataValidateException {
        // A blank downstream account fails before any cache or database access.
        DataValidateException.stopRun("下游帐套不允许为空", Utils.isEmpty(cusCorpNo));
        String key = String.join(".", CACHE_KEY, handle.getCorpNo());
        String field = String.join(":", "SupShareBrand", cusCorpNo);
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            // A hit is parsed back from the JSON array that the miss path below writes with Gson.
            if (result != null) {
                return new Gson().fromJson(result, new TypeReference<Set<String>>() {
                }.getType());
            }
        }

        // 取品牌资料表中共享模式为2且未停用的品牌
        Set<String> collection = new HashSet<>();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Brand_ from %s", "SCMSupBrand");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).build();
        // Brands with ShareMode_ 2 that are not disabled are shared with every downstream account.
        query.add("and ShareMode_=%s", 2);
        query.add("and Disable_=%s", false);
        if (!query.open().eof())
            query.forEach(row -> collection.add(row.getString("Brand_")));
        // 再加入对该下游单独共享的品牌
        MysqlQuery share = new MysqlQuery(handle);
        share.add("select bs.Brand_ from %s bs", "CusShareBrand");
        // The join keeps only individually shared brands that also exist in SCMSupBrand for this
        // account. The set merges duplicates with the first query's brands.
        share.add("inner join %s bi on bs.CorpNo_=bi.CorpNo_ and bs.Brand_=bi.Brand_", "SCMSupBrand");
        share.addWhere().eq("bs.CorpNo_", handle.getCorpNo()).eq("bs.CusCode_", cusCorpNo).build();
        share.open();
        if (!share.open().eof())
            share.forEach(row -> collection.add(row.getString("Brand_")));
        // An empty result is thrown rather than cached, so later calls repeat both queries until
        // some brand is shared.
        if (collection.isEmpty())
            throw new DataValidateException("上游没有授权任何可用的品牌品牌资料");

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, field, new Gson().toJson(collection));
            redis.expire(key, timeout);
        }
        return collection;
    }

    public DataSet getAreaControl(IHandle handle, String supCorpNo, String cusCode) {
        String key = String.join(".", CACHE_KEY, handle.getCorpNo());
        String field = String.join(":", "AreaControl", supCorpNo, cusCode);
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                return new DataSet().setJson(result);
            }
        }

        DataSet dataSet = new DataSet();
        MysqlQuery cdsArea = new MysqlQuery(handle);
        cdsArea.add("select CusAreaControl_,SalesArea_ from %s", "cusinfo");
        cdsArea.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", cusCode).build();
        // Only customers with CusAreaControl_ above zero get any rows; for other customers the
        // returned DataSet is empty.
        cdsArea.add("and CusAreaControl_>0");
        cdsArea.open();
        if (!cdsArea.eof()) {
            MysqlQuery areaD = new MysqlQuery(handle);
            areaD.add("select PartCode_ from %s", "PartAreaD");
            // The first part is this customer's own PartAreaD rows with Control_ 0, holding only
            // PartCode_.
            areaD.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("CusCode_", cusCode).eq("Control_", 0).build();
            areaD.openReadonly();
            dataSet.appendDataSet(areaD);
            String salesArea = cdsArea.getString("SalesArea_");
            // The second part runs only when the customer has a sales area. It appends, after the
            // first part, the Control_ 1 rows of other customers in that area.
            if (!Utils.isEmpty(salesArea)) {
                areaD.clear();
                areaD.add("select * from %s", "PartAreaD");
                areaD.addWhere()
                        .eq("CorpNo_", handle.getCorpNo())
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

    public String getSalesCode(IHandle handle, String cusCode) {
        Optional<CusInfoEntity> findOne = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode);
        // Falls back to the current user's code when no customer matches cusCode.
        return findOne.isPresent() ? findOne.get().getSalesCode_() : handle.getUserCode();
    }

    @Override
    public void flush(IHandle handle) {
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(String.join(".", CACHE_KEY, handle.getCorpNo()));
        }
    }
}
