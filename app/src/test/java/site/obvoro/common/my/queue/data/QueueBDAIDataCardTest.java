/*
 * Checks the fifteen-minute gate of the firm's data-card job. After the Redis key is cleared, one
 * consumed message must leave that key with a remaining lifetime of at most fifteen minutes.
 */
package site.obvoro.common.my.queue.data;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The data cards of a firm are worked out at most once in fifteen minutes: a second message meanwhile is dropped. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueBDAIDataCardTest {

    @Autowired
    private QueueBDAIDataCard queue;

    @Test
    void aFirmIsWorkedOutOnceInFifteenMinutes() {
        String corpNo = SignedIn.CORP;
        // The gate key is built by MemoryBuffer from the job class and the firm number.
        String key = MemoryBuffer.buildObjectKey(QueueBDAIDataCard.class, corpNo);
        try (Jedis redis = JedisFactory.getJedis()) {
            // The key is deleted first, so an earlier run cannot make this message be dropped.
            redis.del(key);
            assertTrue(queue.consume(JsonTool.toJson(new QueueBDAIDataCardData(corpNo)), false));
            long ttl = redis.ttl(key);
            // A positive TTL means the key expires. A limit of 900 seconds means it expires within
            // fifteen minutes.
            assertTrue(ttl > 0 && ttl <= 15 * 60, "seconds left: " + ttl);
        }
    }
}
