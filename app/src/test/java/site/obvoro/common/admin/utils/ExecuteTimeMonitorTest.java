/*
 * Tests the performance monitors that record slow work in Redis sorted sets, and the queue job
 * that deletes an exported file. Writes to the monitors happen in the background, so the tests
 * read a member's score and poll until it rises. A slow service is counted once, a fast one is not
 * counted, and a slow form adds a hit to its menu. The last test sends a QueueDeleteExcel message
 * due now and polls MongoOSS until the file is gone.
 */
package site.obvoro.common.admin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.VineBufferType;
import site.obvoro.common.admin.other.excel.QueueDeleteExcel;
import site.obvoro.common.cache.MenuList;

/** The monitors of slow forms and services, and the deletion of exported files. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExecuteTimeMonitorTest {

    @Autowired
    private PerformanceManagerImpl performance;
    @Autowired
    private JdbcTemplate db;

    /**
     * Reads a member's score from the sorted set with a pooled connection, which
     * try-with-resources closes. A missing member counts as 0.
     */
    private static double score(String key, String member) throws InterruptedException {
        try (Jedis redis = JedisFactory.getJedis()) {
            Double value = redis.zscore(key, member);
            return value == null ? 0 : value;
        }
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 seconds, until the score is above the given value.
     * It returns the last score read, which can still be at or below that value.
     */
    private static double waitForScore(String key, String member, double above) throws InterruptedException {
        double value = score(key, member);
        for (int i = 0; i < 50 && value <= above; i++) {
            Thread.sleep(100);
            value = score(key, member);
        }
        return value;
    }

    @Test
    void aSlowServiceIsCountedAndAFastOneIsNot() throws Exception {
        String key = MemoryBuffer.buildKey(VineBufferType.User.ExecService);
        String slow = "SvrT" + System.nanoTime() + ".execute", fast = "SvrF" + System.nanoTime() + ".execute";
        // A start time 2000 ms ago makes this call slow. The fast one below starts now, so its
        // elapsed time is near zero.
        performance.writeServiceExecuteTime(SignedIn.CORP, SignedIn.USER, new DataSet(), slow, System.currentTimeMillis() - 2000);
        performance.writeServiceExecuteTime(SignedIn.CORP, SignedIn.USER, new DataSet(), fast, System.currentTimeMillis());
        // The slow service's score goes from absent to 1, and the fast one stays at 0.
        assertEquals(1, waitForScore(key, slow, 0));
        assertEquals(0, score(key, fast));
    }

    @Test
    void aSlowFormCountsAHitOfItsMenu() throws Exception {
        IHandle handle = SignedIn.handle();
        // A form taken from the application context is given the signed-in session, so the hit is
        // recorded for this corp and user.
        AbstractForm form = Application.getBean(FrmMqttRepeater.class);
        form.setSession(handle.getSession());
        String menu = form.getClass().getSimpleName();
        // The menu row is added only when this menu code is missing, so repeated runs do not
        // insert a duplicate code.
        if (db.queryForObject("select count(*) from s_menus where Code_=?", Integer.class, menu) == 0)
            db.update("insert into s_menus (UID_, Code_, Name_, Level_) values (?, ?, 'mqtt', 2)",
                    (int) (System.nanoTime() % 1_000_000_000), menu);
        // The menu cache is reset so the newly inserted menu is known when the hit is counted.
        Application.getBean(MenuList.class).resetCache(handle, CacheResetMode.Update, null);

        String key = MemoryBuffer.buildKey(VineBufferType.User.MenuHit);
        // The member is corp, user, menu code and false, joined with a tilde.
        String member = String.join("~", SignedIn.CORP, SignedIn.USER, menu, "false");
        // The score before the call is read first, because earlier runs may already have counted
        // hits for this member.
        double before = score(key, member);
        // A start time 1500 ms ago makes the form call count as slow.
        performance.writeExecuteTime(form, "execute", System.currentTimeMillis() - 1500, "");
        assertTrue(waitForScore(key, member, before) > before);
    }

    @Test
    void queueDeleteExcelDeletesTheExportedFile() throws Exception {
        String name = "export/T" + System.nanoTime() + ".xls";
        MongoOSS.upload(name, new ByteArrayInputStream("sheet".getBytes(StandardCharsets.UTF_8)), null);
        assertTrue(MongoOSS.exist(name));
        MessageData message = new MessageData(new QueueDeleteExcel(), name);
        // Setting the sleep-to time to now makes the message due at once.
        message.setSleepTo(new Datetime());
        AbstractQueue.send(message);
        // Deletion happens on the queue, so the file is checked up to 50 times at 100 ms, about 5
        // seconds.
        for (int i = 0; i < 50 && MongoOSS.exist(name); i++)
            Thread.sleep(100);
        assertFalse(MongoOSS.exist(name));
    }
}
