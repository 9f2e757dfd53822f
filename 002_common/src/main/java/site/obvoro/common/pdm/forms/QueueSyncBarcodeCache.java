/*
 * Queue consumer that copies a barcode serial number held in Redis into the default BarcodeType
 * row for the current corporation and the message's type. getClazz names BarcodeCacheData as the
 * payload type. validate rejects a payload with zero type or empty key. execute looks up the
 * default row, creating it when absent and otherwise updating only LastNo_.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.pdm.services.TAppProductBarcode;

/**
 * 将缓存中的商品码最大流水号同步到BarcodeType表的默认记录(LastNo_)
 */
@Component
public class QueueSyncBarcodeCache extends AbstractObjectQueue<QueueSyncBarcodeCache.BarcodeCacheData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncBarcodeCache.class);

    @Override
    public Class<BarcodeCacheData> getClazz() {
        return BarcodeCacheData.class;
    }

    @Override
    public boolean execute(IHandle handle, BarcodeCacheData data, MessageProps props) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "BarcodeType");
        query.addWhere().eq("CorpNo_", handle.getCorpNo())
                .eq("Type_", data.getType())
                .eq("Default_", true)
                .build();
        query.open();
        // No default row yet, so a new one is built with the next prefix, one above the current
        // maximum for the type; a maximum of 7 gives 8.
        if (query.eof()) {
            query.append();
            query.setValue("CorpNo_", handle.getCorpNo());
            try {
                query.setValue("Prefix_", TAppProductBarcode.GetMaxPrefix(handle, data.getType())+1);
            } catch (DataException e) {
                log.error("{} 获取商品码前缀错误 {}", JsonTool.toJson(data), e.getMessage(), e);
                // A failed prefix lookup is logged and true is returned as on success, with no row
                // posted.
                return true;
            }
            query.setValue("Type_", data.getType());
            // LastNo_ takes the raw Redis string stored under the payload key; try-with-resources
            // closes the connection.
            try (Jedis redis = JedisFactory.getJedis()) {
                query.setValue("LastNo_", redis.get(data.getKey()));
            }
            query.setValue("Default_", true);
            query.setValue("AppUser_", handle.getUserCode());
            query.setValue("AppDate_", new Datetime());
            query.post();
        } else {
            // An existing default row keeps its prefix and audit fields; only LastNo_ is
            // refreshed.
            query.edit();
            try (Jedis redis = JedisFactory.getJedis()) {
                query.setValue("LastNo_", redis.get(data.getKey()));
            }
            query.post();
        }

        return true;
    }

    public static class BarcodeCacheData extends CustomMessageData {
        private int type;
        private String key;

        @Override
        public boolean validate() {
            // The base checks must pass as well as a non-zero type and a non-empty key.
            return super.validate() && type != 0 && !Utils.isEmpty(key);
        }

        public BarcodeCacheData() {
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
