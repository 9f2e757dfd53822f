/*
 * Copies a barcode counter held in Redis into the company's default BarcodeType row for the
 * message's type. execute looks that row up by company, type and Default_. When no row exists, it
 * inserts one whose Prefix_ is the current highest prefix plus one and whose LastNo_ is read from
 * the message's Redis key. When the row exists, only LastNo_ is updated. Every path returns true,
 * including a failed prefix lookup.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import site.obvoro.common.pdm.services.TAppProductBarcode;

@Component
public class QueueSyncBarcodeCache extends AbstractObjectQueue<QueueSyncBarcodeCache.BarcodeCacheData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncBarcodeCache.class);

    @Override
    public Class<BarcodeCacheData> getClazz() {
        return BarcodeCacheData.class;
    }

    @Override
    public boolean execute(IHandle handle, BarcodeCacheData data) {
        // 同步条码设置
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "BarcodeType");
        // Only the default row of this company and type is matched.
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Type_", data.getType()).eq("Default_", true).build();
        query.open();
        if (query.eof()) {
            query.append();
            query.setValue("CorpNo_", handle.getCorpNo());
            try {
                query.setValue("Prefix_",
                        TAppProductBarcode.GetMaxPrefix(handle, data.getType()) + 1);
            } catch (DataException e) {
                log.error("{} 获取商品码前缀错误 {}", new Gson().toJson(data), e.getMessage(), e);
                // 不在继续执行，等待下一次出发消息
                return true;
            }
            query.setValue("Type_", data.getType());
            // The Jedis connection is closed by try-with-resources. A missing key makes get return
            // null, which is then written as LastNo_.
            try (Jedis redis = JedisFactory.getJedis()) {
                query.setValue("LastNo_", redis.get(data.getKey()));
            }
            query.setValue("Default_", true);
            query.setValue("AppUser_", handle.getUserCode());
            query.setValue("AppDate_", new Datetime());
            query.post();
        } else {
            query.edit();
            try (Jedis redis = JedisFactory.getJedis()) {
                query.setValue("LastNo_", redis.get(data.getKey()));
            }
            query.post();
        }
        return true;
    }

    @Override
    public boolean isPushMode() {
        return true;
    }

    public static class BarcodeCacheData extends CustomMessageData {
        /**
         * 类型
         */
        private int type;
        /**
         * 缓存key
         */
        private String key;

        /**
         * 验证规则
         */
        @Override
        public boolean validate() {
            // A message needs a non-zero type and a non-empty Redis key, in addition to the base
            // checks.
            return super.validate() && type != 0 && !Utils.isEmpty(key);
        }

        public BarcodeCacheData(int type, String key) {
            this.type = type;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }
    }
}
