/*
 * Issues 13-digit packaging barcodes per company and barcode type: a six-digit prefix from
 * BarcodeType, a six-digit serial and a check digit. The serial comes from a Redis counter. init
 * seeds that counter once per company and type from the default BarcodeType row, under a
 * cluster-wide lock with a second check, so all callers share one sequence. MyCreateBarcode must
 * run init first, because init sets the key the counter is read from. Each issued number is then
 * queued to QueueSyncBarcodeCache, and BuildBarcode appends the check digit.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.core.Application;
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

import site.obvoro.common.pdm.bo.QueueSyncBarcodeCache;

/**
 * Prototype scope gives each CreateBarcode call its own instance, which matters because key is
 * per-instance state.
 */
@Component
@Scope("prototype")
public class TAppProductBarcode extends Handle {
    private static final Logger log = LoggerFactory.getLogger(TAppProductBarcode.class);

    /**
     * Redis key of the counter for the current company and type; set by init and read by
     * MyCreateBarcode, so it is only meaningful after init has run.
     */
    private String key;

    private void init(int type) throws DataValidateException {
        // 加缓存，用来提升并发效率
        key = MemoryBuffer.buildObjectKey(TAppProductBarcode.class, getCorpNo(), type);
        // Fast path: once the counter exists, no lock is taken and MySQL is not touched.
        try (Jedis redis = JedisFactory.getJedis()) {
            if (redis.exists(key))
                return;
        }
        // 加锁，保证在集群环境下测非并发
        try (Locker locker = new Locker("BarcodeType", String.join(".", getCorpNo(), String.valueOf(type)))) {
            // If the lock is not granted, the call fails rather than seeding the counter unlocked.
            if (!locker.requestLock("init", 3000)) {
                throw new RuntimeException("网络异常，请重新操作");
            }
            // 二次验证
            try (Jedis redis = JedisFactory.getJedis()) {
                if (redis.exists(key))
                    return;
            }

            try (TaskHandle handle = new TaskHandle()) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select * from %s", "BarcodeType");
                ds.addWhere().eq("CorpNo_", getCorpNo()).eq("Type_", type)
                        .eq("Default_", true).build();
                ds.open();

                int lastNo = 1;
                // With no default row yet, one is created with the next free prefix and LastNo_ 1,
                // and 1 is cached, so the first incr yields 2 and the first serial is 000002.
                if (ds.eof()) {
                    ds.append();
                    ds.setValue("CorpNo_", getCorpNo());
                    ds.setValue("Prefix_", GetMaxPrefix(handle, type) + 1);
                    ds.setValue("Type_", type);
                    ds.setValue("LastNo_", lastNo);
                    ds.setValue("Default_", true);
                    ds.setValue("AppUser_", getUserCode());
                    ds.setValue("AppDate_", new Datetime());
                    ds.post();
                } else {
                    // The counter resumes five above the stored value: stored LastNo_ 120 is
                    // cached as 125, and the next serial is 000126.
                    lastNo = ds.getInt("LastNo_") + 5;
                }
                // 放入缓存
                try (Jedis redis = JedisFactory.getJedis()) {
                    redis.set(key, String.valueOf(lastNo));
                }
            }
        }
    }

    private String MyCreateBarcode(int type) throws DataValidateException {
        init(type);
        long lastNo = 1;
        try (Jedis redis = JedisFactory.getJedis()) {
            // INCR is atomic in Redis, so concurrent callers on any node get distinct values.
            lastNo = redis.incr(key);
        }
        // Padding with five zeros and keeping the last six characters gives a fixed-width serial:
        // 7 becomes 000007, and a counter above 999999 keeps only its low six digits, e.g. 1234567
        // gives 234567.
        String tmp = "00000" + lastNo;
        try {
            // A failure to queue the sync is only logged; the barcode is still returned.
            SpringBean.get(QueueSyncBarcodeCache.class).appendToLocal(this,
                    new QueueSyncBarcodeCache.BarcodeCacheData(type, key));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The prefix is looked up again on every call from the default row that seeds the counter,
        // then the 12 digits get their check digit.
        return BuildBarcode(Utils.intToStr(getDefaultPrefix(type))
                + Utils.copy(tmp, tmp.length() - 5, 6));
    }

    private int getDefaultPrefix(int type) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Prefix_ from %s", "BarcodeType");
        ds.addWhere().eq("CorpNo_", getCorpNo()).eq("Type_", type).eq("Default_", true).build();
        ds.open();
        return ds.getInt("Prefix_");
    }

    /**
     * Returns the company's highest Prefix_ strictly inside the type's band (100000–200000 for
     * type 1, 200000–300000 for type 2), or the band's lower bound when there is none. init adds 1
     * for a new row, so the first type 1 prefix is 100001; any other type throws.
     */
    public static int GetMaxPrefix(IHandle handle, int type) throws DataValidateException {
        int result = 0;
        MysqlQuery cdsTp = new MysqlQuery(handle);
        if (type == 1) {
            cdsTp.add("select ifnull(max(Prefix_),0) as Prefix_ from %s", "BarcodeType");
            cdsTp.addWhere().eq("CorpNo_", handle.getCorpNo()).gt("Prefix_", 100000).lt("Prefix_", 200000).build();
            cdsTp.open();
            if (cdsTp.getInt("Prefix_") == 0) {
                result = 100000;
            } else {
                result = cdsTp.getInt("Prefix_");
            }
            if (result >= 200000) {
                throw new DataValidateException(Lang.as("已无法生成新的包装条码，超出最大值 200000 ！"));
            }
        } else if (type == 2) {
            cdsTp.add("select ifnull(max(Prefix_),0) as Prefix_ from %s", "BarcodeType");
            cdsTp.addWhere().eq("CorpNo_", handle.getCorpNo()).gt("Prefix_", 200000).lt("Prefix_", 300000).build();
            cdsTp.open();
            if (cdsTp.getInt("Prefix_") == 0) {
                result = 200000;
            } else {
                result = cdsTp.getInt("Prefix_");
            }
            if (result >= 300000) {
                throw new DataValidateException(Lang.as("已无法生成新的包装条码，超出最大值 300000 ！"));
            }
        } else {
            throw new DataValidateException(Lang.as("传入参数条码类别错误！"));
        }
        return result;
    }

    /**
     * Appends a modulo-10 check digit in which the last digit and every second digit leftward
     * weigh 3 and the rest weigh 1. Example: 100000000006 sums 1×1 + 6×3 = 19, so the check digit
     * is 10 − 9 = 1, giving 1000000000061. Value must be all digits or parseInt throws.
     */
    public String BuildBarcode(String Value) {
        int verify = 0;
        for (int i = 1; i <= Value.length(); i++) {
            int tmpbit = Integer.parseInt(Utils.copy(Value, i, 1));
            // For the last position the expression is −1, and Java's remainder keeps the sign, so
            // the last digit takes weight 3.
            if ((Value.length() - i - 1) % 2 == 0) {
                verify = verify + tmpbit * 1;
            } else {
                verify = verify + tmpbit * 3;
            }
        }

        // A sum that is already a multiple of 10 gives 0 rather than 10, keeping the check to one
        // digit.
        if (verify % 10 == 0) {
            verify = 0;
        } else {
            verify = 10 - verify % 10;
        }
        return Value + Utils.intToStr(verify);
    }

    // 此自动生成包装条码
    public static String CreateBarcode(IHandle owner, int type) throws DataValidateException {
        TAppProductBarcode obj = Application.getBean(owner, TAppProductBarcode.class);
        return obj.MyCreateBarcode(type);
    }

    // 增加包装条码头
    public static void AppendBarcodePrefix(String barcode, int type) throws DataValidateException {
        // Only validates: the first six characters must parse to a non-zero number, else
        // DataValidateException; nothing is written.
        int prefix = Utils.strToIntDef(Utils.copy(barcode, 1, 6), 0);
        if (prefix == 0) {
            throw new DataValidateException(String.format(Lang.as("不符合要求的EAN码，Barcode=%s"), barcode));
        }
    }

    // 测试代码
    public static void main(String[] args) {
        // Load test: 100 concurrent tasks draw type 1 barcodes for one company and print each
        // result with its elapsed milliseconds, spinning until all finish.
        ExecutorService pool = Executors.newCachedThreadPool();
        Set<Future<?>> set = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            set.add(pool.submit(() -> {
                CustomSession session = new CustomSession();
                session.setProperty("corp_no", "911001");
                session.setProperty("sid", "SESSION_ID_PLACEHOLDER");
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
        while (set.size() > 0) {
            set.removeIf(Future::isDone);
        }
        pool.shutdown();
    }

}
