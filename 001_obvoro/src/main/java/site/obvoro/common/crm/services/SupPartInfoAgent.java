/*
 * Builds a per-supplier, per-customer-type list of product listings grouped by sales category and
 * caches it for fifteen minutes in one Redis hash per corporation. getPartInfoList reads the cache
 * first, then calls getSupPartList once per category in items and stores each non-empty result as
 * a PartInfo. flush drops the corporation's whole hash, so every supplier and customer type is
 * rebuilt on the next call.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.other.MemoryBuffer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.crypto.RuntimeCryptoException;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.crm.CrmServices;

@Component
public class SupPartInfoAgent implements ICookieCache {

    private static final String CACHE_KEY = MemoryBuffer.buildObjectKey(SupPartInfoAgent.class, 10);
    /**
     * Category keys in display order; "-2" (all categories) is only a label and is never queried,
     * while "99" and "98" map to the promotion and pinned filters instead of a sales status.
     */
    public final static Map<String, String> items = new LinkedHashMap<>();

    static {
        items.put("-2", "所有类别");
        items.put("98", "置顶");
        items.put("1", "新品");
        items.put("2", "热销");
        items.put("3", "特价");
        items.put("4", "经典");
        items.put("99", "促销");
    }

    public List<PartInfo> getPartInfoList(IHandle handle, String supCode, int cusType, int maxRecord) {
        // The cache field holds only supplier and customer type, not maxRecord, so a cached list
        // is returned whatever maxRecord the caller passes.
        String key = String.format("%s.%s", CACHE_KEY, handle.getCorpNo());
        String field = supCode + ":" + cusType;
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, field);
            if (!Utils.isEmpty(result)) {
                return new Gson().fromJson(result, new TypeReference<List<PartInfo>>() {
                }.getType());
            }
        }

        List<PartInfo> list = new ArrayList<>();
        for (String item : items.keySet()) {
            if ("-2".equals(item)) {
                continue;
            }
            var headIn = new DataRow();
            headIn.setValue("SupCode_", supCode);
            headIn.setValue("CusType_", cusType);
            headIn.setValue("Classify_", 1);
            headIn.setValue("MaxRecord_", maxRecord);
            // Each category sets exactly one filter: the promotion flag for "99", the pinned flag
            // for "98", otherwise the key itself as SalesStatus_, e.g. "2" for hot sellers.
            if ("99".equals(item)) {
                headIn.setValue("sales_", 1);
            } else if ("98".equals(item)) {
                headIn.setValue("PartViewTop_", true);
            } else {
                headIn.setValue("SalesStatus_", item);
            }
            ServiceSign svr = CrmServices.TAppSupPartInfo.getSupPartList.callLocal(handle, headIn);
            // One failing category aborts the whole build, so nothing is cached and the caller
            // gets the service message.
            if (svr.isFail()) {
                throw new RuntimeCryptoException(String.format("获取上游商品列表失败 原因：%s ，可点击<a href='TFrmProSearch'>切换供应商</a>", svr.dataOut().message()));
            }
            DataSet dataSet = svr.dataOut();
            if (dataSet.eof()) {
                continue;
            }
            if ("99".equals(item)) {
                // 仅查询10条促销
                while (dataSet.fetch()) {
                    // Keeps the first ten promotion rows and deletes the rest, on top of the
                    // MaxRecord_ limit sent to the service.
                    if (dataSet.recNo() > 10) {
                    	dataSet.delete();
                    }
                }
            }
            PartInfo partInfo = new PartInfo();
            partInfo.setItem(item);
            partInfo.setDataSet(dataSet.json());
            list.add(partInfo);
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            // The expiry is reset on the whole corporation hash, so each write here extends every
            // field in it by fifteen minutes.
            redis.hset(key, field, new Gson().toJson(list));
            redis.expire(key, 15 * 60);
        }
        return list;
    }

    /**
     * Cache and return shape: item is a key from items, and dataSet is the service result as JSON,
     * returned by both dataSet() and getDataSet().
     */
    public static class PartInfo {
        private String item;
        private String dataSet;

        public String dataSet() {
            return dataSet;
        }

        public String getDataSet() {
            return dataSet();
        }

        public void setDataSet(String dataSet) {
            this.dataSet = dataSet;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

    }

    @Override
    public void flush(IHandle sess) {
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(String.format("%s.%s", CACHE_KEY, sess.getCorpNo()));
        }
    }

}
