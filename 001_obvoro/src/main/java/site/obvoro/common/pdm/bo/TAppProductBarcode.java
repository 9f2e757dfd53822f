/*
 * Issues 13-digit EAN-style barcodes for each company and barcode type. Each barcode joins a
 * six-digit prefix, a six-digit running number kept in Redis and a check digit. CreateBarcode gets
 * a bean and calls MyCreateBarcode. That method first runs init, which seeds the Redis counter
 * from the BarcodeType table under a per-company, per-type lock, and then increments the counter.
 * GetMaxPrefix supplies the prefix from a range that depends on the type, and BuildBarcode appends
 * the final digit. The key field is shared state: init sets it and MyCreateBarcode reads it, so
 * init must run before the counter is used.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.mis.security.CustomSession;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

@Component
@Scope("prototype")
public class TAppProductBarcode extends Handle {
    private static final Logger log = LoggerFactory.getLogger(TAppProductBarcode.class);
    /**
     * Redis key of the counter for the current company and type. Only init assigns it, so an
     * instance that handles several types holds the key of the last one.
     */
    private String key;

    /**
     * Seeds the Redis counter once per company and type. The first exists check skips locking when
     * the counter is already there. The second check, made after the lock is held, stops a caller
     * that was waiting from overwriting a counter another caller has just seeded. If the lock is
     * not granted within 3000, a RuntimeException is thrown.
     */
    private void init(int type) throws DataValidateException {
        key = MemoryBuffer.buildObjectKey(TAppProductBarcode.class, getCorpNo(), type);
        try (Jedis redis = JedisFactory.getJedis()) {
            // 存在缓存时直接返回
            if (redis.exists(key))
                return;
        }
        try (Locker locker = new Locker("BarcodeType", String.join(".", getCorpNo(), String.valueOf(type)))) {
            if (!locker.requestLock("init", 3000))
                throw new RuntimeException("网络异常，请重新操作");
            try (Jedis redis = JedisFactory.getJedis()) {
                // 存在缓存时直接返回
                if (redis.exists(key))
                    return;
            }
            try (TaskHandle handle = new TaskHandle()) {
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select * from %s", "BarcodeType");
                query.addWhere().eq("CorpNo_", getCorpNo()).eq("Type_", type).eq("Default_", true).build();
                query.open();
                // A new default row starts at 1. For an existing row the cache resumes 5 above the
                // stored LastNo_: a stored 40 seeds 45, so the first barcode uses 46 and 41 to 45
                // are never issued from the cache.
                int lastNo = 1;
                if (query.eof()) {
                    query.append();
                    query.setValue("CorpNo_", getCorpNo());
                    // The new row's prefix is one above the current maximum for the type, so it
                    // stays in range unless GetMaxPrefix throws.
                    query.setValue("Prefix_", GetMaxPrefix(handle, type) + 1);
                    query.setValue("Type_", type);
                    query.setValue("LastNo_", lastNo);
                    query.setValue("Default_", true);
                    query.setValue("AppUser_", getUserCode());
                    query.setValue("AppDate_", new Datetime());
                    query.post();
                } else
                    lastNo = query.getInt("LastNo_") + 5;
                try (Jedis redis = JedisFactory.getJedis()) {
                    redis.set(key, String.valueOf(lastNo));
                }
            }
        }
    }

    /**
     * Redis incr is atomic, so concurrent callers get distinct running numbers. The sync enqueue
     * is best effort: its exceptions are logged and the barcode is still returned.
     */
    private String MyCreateBarcode(int type) throws DataValidateException {
        init(type);
        long lastNo = 1;
        try (Jedis redis = JedisFactory.getJedis()) {
            lastNo = redis.incr(key);
        }
        // Pads with zeros and keeps the last six characters, with copy positions counted from 1.
        // For example, 7 gives "000007", and 123 gives "00000123", from which copying six
        // characters at position 3 yields "000123". Numbers above 999999 keep only their low six
        // digits.
        final String tmp = "00000" + lastNo;
        try {
            new QueueSyncBarcodeCache().appendToLocal(this, new QueueSyncBarcodeCache.BarcodeCacheData(type, key));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The prefix is read again through GetMaxPrefix for the type, not taken from the row init
        // found. Six prefix digits plus six number digits make 12 digits before the check digit.
        return BuildBarcode(Utils.intToStr(GetMaxPrefix(this, type)) + Utils.copy(tmp, tmp.length() - 5, 6));
    }

    /**
     * Returns the company's highest prefix inside the open range for the type, or the range floor
     * when there is none. Type 1 searches strictly between 100000 and 200000 and falls back to
     * 100000. Type 2 does the same between 200000 and 300000 and falls back to 200000. Any other
     * type throws DataValidateException.
     */
    public static int GetMaxPrefix(IHandle handle, int type) throws DataValidateException {
        int result = 0;
        MysqlQuery cdsTp = new MysqlQuery(handle);
        if (type == 1) { // 生成包装编码
            cdsTp.add("select ifnull(max(Prefix_),0) as Prefix_ from %s", "BarcodeType");
            cdsTp.addWhere().eq("CorpNo_", handle.getCorpNo()).gt("Prefix_", 100000).lt("Prefix_", 200000).build();
            cdsTp.open();
            if (cdsTp.getInt("Prefix_") == 0) // 生成第一张条码
                result = 100000;
            else // 递增生成条码
                result = cdsTp.getInt("Prefix_");
            if (result >= 200000) // 不足则需要另加处理
                throw new DataValidateException("已无法生成新的包装条码，超出最大值 200000 ！");
        } else if (type == 2) {
            cdsTp.add("select ifnull(max(Prefix_),0) as Prefix_ from %s", "BarcodeType");
            cdsTp.addWhere().eq("CorpNo_", handle.getCorpNo()).gt("Prefix_", 200000).lt("Prefix_", 300000).build();
            cdsTp.open();
            if (cdsTp.getInt("Prefix_") == 0) // 生成第一张条码
                result = 200000;
            else // 递增生成条码
                result = cdsTp.getInt("Prefix_");
            if (result >= 300000) // 不足则需要另加处理
                throw new DataValidateException("已无法生成新的包装条码，超出最大值 300000 ！");
        } else
            throw new DataValidateException("传入参数条码类别错误！");
        return result;
    }

    /**
     * Computes the EAN-13 check digit. Counting from the right, the last digit has weight 3, the
     * one before it weight 1, and so on; for i equal to the length, Java gives -1 % 2 as -1, so
     * that digit gets weight 3. For "12": 1×1 + 2×3 = 7, the check digit is 10 - 7 = 3, and the
     * result is "123". A sum ending in 0 gives check digit 0. Any non-digit character makes
     * parseInt throw NumberFormatException.
     */
    public String BuildBarcode(String Value) {
        int verify = 0;
        int tmpbit;
        for (int i = 1; i <= Value.length(); i++) {
            tmpbit = Integer.parseInt(Utils.copy(Value, i, 1));
            if (((Value.length() - i - 1) % 2) == 0) {
                verify += tmpbit * 1;
            } else {
                verify += tmpbit * 3;
            }
        }
        if (verify % 10 == 0) {
            verify = 0;
        } else {
            verify = 10 - (verify % 10);
        }
        return Value + Utils.intToStr(verify);
    }

    /**
     * The class is prototype-scoped, so each call should work on its own instance and key field.
     */
    public static String CreateBarcode(IHandle owner, int type) throws DataValidateException {
        TAppProductBarcode obj = Application.getBean(owner, TAppProductBarcode.class);
        return obj.MyCreateBarcode(type);
    }

    /**
     * Only checks that the first six characters parse to a nonzero integer. Otherwise it throws
     * DataValidateException naming the barcode.
     */
    public static void AppendBarcodePrefix(CustomService owner, String barcode, int type) throws DataValidateException {
        // 解析获得前缀
        int prefix = Utils.strToIntDef(Utils.copy(barcode, 1, 6), 0);
        if (prefix == 0)
            throw new DataValidateException(String.format("不符合要求的EAN码，Barcode=%s", barcode));
    }

    public static void main(String[] args) {
        // Runs 100 concurrent tasks. Each builds its own instance with a session, generates a type
        // 1 barcode and prints it with the elapsed milliseconds. A task that fails logs the error
        // and prints null.
        ExecutorService pool = Executors.newCachedThreadPool();
        Set<Future<?>> set = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            set.add(pool.submit(() -> {
                CustomSession session = new CustomSession();
                session.setProperty("corp_no", "911001");
                session.setProperty("sid", "YOUR_SESSION_ID");
                TAppProductBarcode barcode = new TAppProductBarcode();
                barcode.setSession(session);
                long start = System.currentTimeMillis();
                String tbNo = null;
                try {
                    tbNo = barcode.MyCreateBarcode(1);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                long time = System.currentTimeMillis() - start;
                System.out.println(String.format("单号生成：%s，耗时：%s", tbNo, time));
            }));
        }
        // Polls, dropping finished futures, until every task is done, and only then shuts the pool
        // down.
        while (set.size() > 0)
            set.removeIf(future -> future.isDone());
        pool.shutdown();
    }
}
