/*
 * Serves the system platform's latest published announcement from a Redis entry under one fixed
 * key. On a cache miss, getNotice asks the announcement service for one published record, drops
 * rows whose TopDate_ has passed, and caches the rest for eight hours. lastDate records the day of
 * the last service query, and a call on a different day clears the cache first. getNotice is
 * synchronized, so this state and the refill are handled by one caller at a time.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.entity.AnnouncementState;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.csp.api.ApiAnnouncementManage;
import site.obvoro.csp.api.CspServer;

@Component
public class SystemBulletinAgent implements ICookieCache {
    private Datetime lastDate; // 最近一次查询公告的日期
    private final static String key = MemoryBuffer.buildObjectKey(SystemBulletinAgent.class,
            Platform.系统平台.name(), 10);

    public synchronized DataSet getNotice(IHandle handle) throws WorkingException {
        DataSet dataSet = new DataSet();
        // 跨天后清空缓存
        if (this.lastDate != null && this.lastDate.subtract(Datetime.DateType.Day, new Datetime()) != 0) {
            this.flush(handle);
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            String value = redis.get(key);
            if (!Utils.isEmpty(value)) {
                dataSet.setJson(value);
            }
        }
        String json = dataSet.json();
        // An empty value or "{}" counts as a cache miss.
        if (Utils.isEmpty(json) || "{}".equals(json)) {
            //查询最新公告
            this.lastDate = new Datetime();
            // CorpNo_ is fixed rather than taken from the handle, and MaxRecord_ limits the reply
            // to one record.
            DataRow headIn = DataRow.of("CorpNo_", "000000", "State_", AnnouncementState.已发布.getKey(),
                    "PublishDate_", lastDate.getDate(), "Platform_", Platform.系统平台.ordinal(), "MaxRecord_", 1);
            DataSet svr = CspServer.target(ApiAnnouncementManage.class).search(handle, headIn.toDataSet());
            if (svr.isFail()) {
                throw new WorkingException(svr.message());
            }
            dataSet = svr;
            dataSet.first();
            while (dataSet.fetch()) {
                // Rows whose TopDate_ is earlier than now are removed before caching.
                if (dataSet.getDatetime("TopDate_").before(new Datetime())) {
                    dataSet.delete();
                }
            }
            try (Jedis redis = JedisFactory.getJedis()) {
                //8小时更新缓存
                redis.setex(key, 60 * 60 * 8, dataSet.json());
            }
        }
        return dataSet;
    }

    @Override
    public void flush(IHandle handle) {
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }
    }
}
