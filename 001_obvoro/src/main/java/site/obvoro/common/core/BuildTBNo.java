/*
 * Builds document numbers from the type code, an optional corp code, a date number and a sequence
 * taken from a Redis counter keyed by type, corp and date. When the key is missing, the counter is
 * first seeded under a Redis lock from LastNo_ in TranNoDate, so numbering continues after the
 * stored value; each increment is then handed to QueueSyncTBNoCache when that bean exists. The
 * date number is yyMMdd, or yyMM00 for AC documents under monthly numbering, so those share one
 * sequence per month.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Locker;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.services.options.corp.EnableMonthAccNo;
import site.obvoro.common.admin.entity.Trannodate;
import site.obvoro.common.queue.BuildTBNoData;
import site.obvoro.common.queue.QueueSyncTBNoCache;
import site.obvoro.common.admin.other.TBType;

@LastModified(name = "王明", date = "2024-03-28")
public class BuildTBNo {
    private static final Logger log = LoggerFactory.getLogger(BuildTBNo.class);
    /**
     * Keys live 24 times the standard Redis record timeout, set only when a key is seeded or first
     * created.
     */
    private static final long EXPIRE_TIME = RedisRecord.TIMEOUT * 24L;
    private IHandle handle;
    private TBType tb;
    /**
     * Date part as an integer, e.g. 240328 for 28 March 2024, or 240300 under monthly AC
     * numbering; it appears both in the key and in the number.
     */
    protected int currentDate;
    //多店单别编码
    private String corpCode = "";
    private String key;

    public BuildTBNo(IHandle handle, TBType tb, Datetime tbDate) {
        if (tb == TBType.NULL) {
            throw new RuntimeException("系统参数设置错误，自动编码失败！");
        }
        this.handle = handle;
        this.tb = tb;
        if ("AC".equals(tb.name()) && EnableMonthAccNo.isOn(handle)) {
            //启用自动为月份记账编码
            //凭证编码前2位为年份，3-4位月份编码,例：凭证2509这个编码可知是25年9月的凭证。
            currentDate = Integer.parseInt(tbDate.format("yyMM00"));
        } else {
            currentDate = Integer.parseInt(tbDate.format("yyMMdd"));
        }
        // The key is fixed at construction, so every build on one instance uses that date even if
        // the day changes.
        key = buildKey(handle, tb, String.valueOf(currentDate));
    }

    public BuildTBNo(IHandle handle, TBType tb) {
        this(handle, tb, new Datetime());
    }

    /**
     * corpCode is set after the key is built and never enters it, so numbers with and without a
     * corp code share one counter for the same type and date; this constructor always uses today.
     */
    public BuildTBNo(IHandle handle, TBType tb, String corpCode) {
        this(handle, tb, new Datetime());
        this.corpCode = corpCode;
    }

    public String build() {
        long lastNo = getLastNo(handle, tb, currentDate, key);
        String strNo = formatNo(lastNo);
        // E.g. type TC, no corp code, date 240328 and counter 7 give TC240328007.
        return tb.name() + corpCode + currentDate + strNo;
    }

    /**
     * 将传入的编码长度不足3位的，前面用0补足；达到 99999 时抛出异常
     *
     * @param lastNo 最后编码
     * @return 格式化后的编码
     */
    protected String formatNo(long lastNo) {
        // lastNo 要 > 0
        if (lastNo >= 99999) {
            throw new RuntimeException("自动编码失败：总编码长度已超出最大长度！");
        }
        // Pads to three digits: 5 gives 005, 42 gives 042, 1234 stays 1234; with the cap above the
        // largest sequence is 99998.
        String strNo = String.valueOf(lastNo);
        if (strNo.length() == 1) {
            strNo = "00" + strNo;
        } else if (strNo.length() == 2) {
            strNo = "0" + strNo;
        }
        return strNo;
    }

    //返回静态编码
    public static String CreateOfTB(IHandle sess, TBType ATB) {
        BuildTBNo obj = new BuildTBNo(sess, ATB);
        return obj.build();
    }

    public static String CreateOfTB(IHandle sess, TBType ATB, String corpCode) {
        BuildTBNo obj = new BuildTBNo(sess, ATB, corpCode);
        return obj.build();
    }

    public static String buildKey(IHandle handle, TBType tb, String currentDate) {
        return MemoryBuffer.buildObjectKey(Trannodate.class, String.join(".", tb.name(), handle.getCorpNo(), currentDate));
    }

    //从 redis 中获取最新 LastNo_
    public static long getLastNo(IHandle handle, TBType tb, int currentDate, String key) {
        try (Jedis redis = JedisFactory.getJedis()) {
            // 如果不存在该下单号，则从数据表抓取最后一个下单号并且放入 redis 中缓存
            boolean exists = redis.exists(key);
            if (!exists) {
                try (Locker lock = new Locker(Trannodate.class.getSimpleName(), key)) {
                    // The whole call fails when the lock cannot be obtained within the 2000 wait
                    // passed to requestLock.
                    if (!lock.requestLock(Trannodate.class.getSimpleName(), 2000)) {
                        throw new RuntimeException(String.format("%s is locked", key));
                    }
                    // Checked again under the lock because another caller may have seeded the key
                    // between the first check and acquiring the lock.
                    if (!redis.exists(key)) {
                        MysqlQuery ds = new MysqlQuery(handle);
                        ds.add("select LastNo_ From %s", "TranNoDate");
                        ds.addWhere().eq("CorpNo_", handle.getCorpNo())
                                .eq("TB_", tb.name())
                                .eq("Date_", currentDate).build();
                        ds.open();
                        //如果查询到下单号，则进行缓存
                        if (!ds.eof()) {
                            redis.set(key, String.valueOf(ds.getInt("LastNo_")));
                            redis.expire(key, EXPIRE_TIME);
                        }
                    }
                }
            }
            // lastNo 必定 >=1
            long lastNo = redis.incr(key);
            // 第一次创建时，须对 key 设置有效期
            if (lastNo == 1) {
                // A key created by incr has no expiry, while seeded keys already received one.
                redis.expire(key, EXPIRE_TIME);
            }
            // 异步通知刷新 mysql 中的流水号
            try {
                // Sync failures are logged and swallowed, so the number already taken from Redis
                // is still returned.
                var item = new BuildTBNoData(handle.getCorpNo(), tb.name(), currentDate, key);
                if (Application.containsBean(QueueSyncTBNoCache.class)) {
                    var queue = Application.getBean(QueueSyncTBNoCache.class);
                    queue.appendToLocal(handle, item);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            return lastNo;
        }
    }

    /**
     * Manual concurrency check: 100 tasks draw TC numbers for one corp at once, and the main
     * thread busy-waits until all finish.
     */
    public static void main(String[] args) {
        ExecutorService pool = Executors.newCachedThreadPool();
        Set<Future<?>> set = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            set.add(pool.submit(() -> {
                CustomSession session = new CustomSession();
                session.setProperty("corp_no", "911001");
                long start = System.currentTimeMillis();
                String tbNo = BuildTBNo.CreateOfTB(new Handle(session), TBType.TC);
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
