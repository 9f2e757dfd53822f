/*
 * Checks BuildTBNo.CreateOfTB, which builds numbers as "PIR", today's yyMMdd date and a counter.
 * The test takes one number and waits until TranNoDate holds that counter for today. It then
 * deletes the Redis counter and expects the next number to continue from the stored counter plus
 * one.
 */
package site.obvoro.common.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.redis.JedisFactory;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.TBType;

/** A document number's counter is kept in TranNoDate (QueueSyncTBNoCache), so numbering goes on after Redis loses it. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BuildTBNoTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void aTypeOfThreeLettersGoesOnFromItsStoredCounter() throws Exception {
        IHandle handle = SignedIn.handle();
        String date = new Datetime().format("yyMMdd");
        String first = BuildTBNo.CreateOfTB(handle, TBType.PIR);
        // Strips the type and date prefix and parses the rest as the counter.
        int no = Integer.parseInt(first.substring(("PIR" + date).length()));
        List<Integer> stored = List.of();
        // The counter reaches TranNoDate through a queue, so the test polls up to 50 × 200 ms
        // until the stored value matches.
        for (int i = 0; i < 50 && !stored.contains(no); i++) {
            Thread.sleep(200);
            stored = db.queryForList("select LastNo_ from TranNoDate where CorpNo_=? and TB_='PIR' and Date_=?",
                    Integer.class, SignedIn.CORP, date);
        }
        // Exactly one row must hold the counter for this firm, type and day.
        assertEquals(List.of(no), stored);

        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(BuildTBNo.buildKey(handle, TBType.PIR, date));
        }
        // If the counter parsed to 7, the next number must end in formatNo(8), which proves the
        // counter was read back from the table.
        assertEquals("PIR" + date + new BuildTBNo(handle, TBType.PIR).formatNo(no + 1),
                BuildTBNo.CreateOfTB(handle, TBType.PIR));
    }
}
