/*
 * Generates sequential part codes for a corporation: the corporation number followed by a
 * six-digit counter kept in Redis. init seeds the Redis counter once, from the highest code
 * already stored in PartInfo. build then increments that counter and formats it. init must run
 * before the increment, and build always does this. main starts 100 concurrent build calls against
 * one corporation.
 */
package site.obvoro.common.pdm.other;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import redis.clients.jedis.Jedis;

public class BuildPartCode {

    /**
     * Returns the Redis key for the corporation's counter and creates the counter if it is
     * missing. The unlocked check handles the usual case cheaply. The check is repeated inside the
     * class lock so that only one thread in this JVM queries the database and writes the seed.
     */
    private static String init(IHandle handle) {
        String corpNo = handle.getCorpNo();
        String key = MemoryBuffer.buildObjectKey(BuildPartCode.class, corpNo);

        try (Jedis redis = JedisFactory.getJedis()) {
            if (redis.exists(key))
                return key;
        }

        synchronized (BuildPartCode.class) {
            try (Jedis redis = JedisFactory.getJedis()) {
                if (redis.exists(key))
                    return key;
            }

            int i = 1;

            BuildQuery f1 = new BuildQuery(handle);
            f1.setMaximum(1);
            f1.byField("CorpNo_", corpNo);
            // Matches codes that start with the corporation number, and the length filter below
            // keeps only 12-character codes.
            f1.byParam(String.format("Code_ like '%s'", corpNo + "%"));
            f1.byParam("len(Code_)=12");
            f1.add("select Code_ from %s", "PartInfo");
            f1.setOrderText("order by Code_ desc");
            f1.open();

            if (!f1.dataSet().eof()) {
                String tmp = f1.dataSet().getString("Code_");
                // Takes the digits after the corporation prefix, falling back to 0 if they are not
                // numeric. For example, corpNo 911001 and code 911001000123 give 123.
                i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0);
            }

            // When no 12-character code was found, or its suffix parsed to 1, this query drops the
            // length filter and takes the highest code of any length.
            if (i == 1) {
                BuildQuery f2 = new BuildQuery(handle);
                f2.setMaximum(1);
                f2.byField("CorpNo_", corpNo);
                f2.byParam(String.format("Code_ like '%s'", corpNo + "%"));
                f2.add("select Code_ from %s", "PartInfo");
                f2.setOrderText("order by Code_ desc");
                f2.open();
                if (!f2.dataSet().eof()) {
                    String tmp = f2.dataSet().getString("Code_");
                    i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0);
                }
            }

            try (Jedis redis = JedisFactory.getJedis()) {
                // Seeds the counter 5 above the highest existing number. For example, 123 is
                // stored as 128, so the first build returns suffix 129. Another process may have
                // created the counter meanwhile, so the seed is written only if it is still absent.
                redis.setnx(key, String.valueOf(i + 5));
            }
        }
        return key;
    }

    public static String build(IHandle handle) {
        var key = init(handle);
        var lastNo = 1l;
        try (Jedis redis = JedisFactory.getJedis()) {
            // INCR is atomic in Redis, so concurrent callers in any process receive distinct
            // numbers.
            lastNo = redis.incr(key);
        }

        // The suffix has only six digits, so numbers above 999999 cannot be formatted.
        if (lastNo > 999999l)
            throw new RuntimeException(Lang.as("编码总数大于 999999，系统暂不支持！"));

        // Pads with zeros and keeps the last six characters. For example, 129 becomes 000000129,
        // then 000129, giving 911001000129.
        String str = "000000" + Utils.intToStr(lastNo);
        return handle.getCorpNo() + Utils.copy(str, str.length() - 5, 6);
    }

    public static void main(String[] args) {
        ExecutorService pool = Executors.newCachedThreadPool();

        Set<Future<?>> set = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            set.add(pool.submit(() -> {
                CustomSession session = new CustomSession();
                session.setProperty("corp_no", "911001");
                long start = System.currentTimeMillis();
                String tbNo = build(new Handle(session));
                long time = System.currentTimeMillis() - start;
                System.out.println(String.format("单号生成：%s，耗时：%s", tbNo, time));
            }));
        }

        // Busy-waits until every submitted task has finished. The futures are never read, so a
        // task's exception is not printed here.
        while (set.size() > 0)
            set.removeIf(item -> item.isDone());

        pool.shutdown();
    }
}
