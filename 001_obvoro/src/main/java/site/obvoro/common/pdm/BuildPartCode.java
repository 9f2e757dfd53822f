/*
 * Hands out per-corporation part codes made of the corp number plus a six-digit serial, with a
 * Redis counter as the shared sequence. init seeds the counter once per corp from the highest
 * existing PartInfo code. build then increments it with Redis INCR, so callers sharing the Redis
 * server get distinct serials. The synchronized block only orders seeding within one JVM, and the
 * second exists check inside it stops a thread that waited on the lock from overwriting a counter
 * another thread has just seeded.
 */
package site.obvoro.common.pdm;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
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
     * Returns the Redis key of the corp's counter, seeding the counter first when the key does not
     * exist.
     */
    private static String init(IHandle handle) {
        String corpNo = handle.getCorpNo();
        final String key = MemoryBuffer.buildObjectKey(BuildPartCode.class, corpNo);
        // 如果已存在缓存中，则退出
        try (Jedis redis = JedisFactory.getJedis()) {
            if (redis.exists(key)) {
                return key;
            }
        }
        //多线程 同时调用时会产生缓存重复
        synchronized (BuildPartCode.class) {
            try (Jedis redis = JedisFactory.getJedis()) {
                if (redis.exists(key)) {
                    return key;
                }
            }

            // Stays 1 when no code is found, and that value is also what sends control into the
            // fallback query below.
            int i = 1;

            //优先获取老板编号最大值
            BuildQuery query = new BuildQuery(handle);
            query.setMaximum(1);
            query.byField("CorpNo_", corpNo);
            query.byParam(String.format("Code_ like '%s'", corpNo + "%"));
            //老板编号中包含普通编号的可能，通过补零去区分
            query.byParam("len(Code_)=12");
            query.add("select Code_ from %s", "PartInfo");
            query.setOrderText("order by Code_ desc");
            query.open();
            if (!query.dataSet().eof()) {
                String tmp = query.dataSet().getString("Code_");
                // Parses the characters after the corp number, so corp 911001 with code
                // 911001000123 gives 123. A non-numeric suffix gives 0.
                i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0);
            }

            //如果老板编号中找不到，则获取普通编号最大值
            if (i == 1) {
                // Same query without the length filter, so a code of any length under the corp
                // prefix counts. It also runs when the first query's suffix parsed to exactly 1.
                query = new BuildQuery(handle);
                query.setMaximum(1);
                query.byField("CorpNo_", corpNo);
                query.byParam(String.format("Code_ like '%s'", corpNo + "%"));
                query.add("select Code_ from %s", "PartInfo");
                query.setOrderText("order by Code_ desc");
                query.open();
                if (!query.dataSet().eof()) {
                    String tmp = query.dataSet().getString("Code_");
                    i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0);
                }
            }

            try (Jedis redis = JedisFactory.getJedis()) {
                // Seeds the counter 5 above the highest serial found. With 123 found it stores
                // 128, so the first build returns serial 129. With no codes at all it stores 6.
                redis.set(key, String.valueOf(i + 5));
            }

            return key;
        }
    }

    public static String build(IHandle handle) {
        String key = init(handle);

        long lastNo = 1;
        try (Jedis redis = JedisFactory.getJedis()) {
            // Redis INCR is atomic, so each call gets its own number even across threads or
            // servers.
            lastNo = redis.incr(key);
        }
        // The check runs after the increment, so once the limit is passed the counter keeps
        // growing and every later call throws too.
        if (lastNo > 999999L) {
            throw new RuntimeException("编码总数大于 999999，系统暂不支持！");
        }

        // Pads by keeping the last six characters. 129 becomes 000000129, then 000129, so corp
        // 911001 yields 911001000129.
        String paddedNo = "000000" + Utils.intToStr(lastNo);
        return handle.getCorpNo() + Utils.copy(paddedNo, paddedNo.length() - 5, 6);
    }

    /**
     * Starts 100 concurrent builds for corp 911001 and prints each code with its time in
     * milliseconds. It then spins until every future is done before shutting the pool down.
     */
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
        while (set.size() > 0) {
            set.removeIf(Future::isDone);
        }
        pool.shutdown();
    }

}
