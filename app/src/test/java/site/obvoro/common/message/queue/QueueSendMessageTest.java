/*
 * Sends a message to the signed-in user through MessageQueue and then waits for it to appear in
 * message_temp. The test polls because it does not expect the row to be there as soon as send
 * returns. It then checks the row's user, corp, content and MVClass_.
 */
package site.obvoro.common.message.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** A message sent through the queue reaches the user's messages, under the sender's corp, opened by MVSubscribe. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueSendMessageTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void aQueuedMessageReachesTheUser() throws Exception {
        // A nanoTime subject lets the row be found by subject alone among other messages.
        String subject = "T" + System.nanoTime();
        new MessageQueue(SignedIn.USER, subject).setContent("body").send(SignedIn.handle());

        List<Map<String, Object>> rows = List.of();
        // Polls at most 50 times at 200 ms, about ten seconds in all, and stops as soon as any row
        // appears.
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            Thread.sleep(200);
            rows = db.queryForList("SELECT * FROM message_temp WHERE Subject_ = ?", subject);
        }
        // Exactly one row is required, so a second delivery of the same message also fails here.
        assertEquals(1, rows.size());
        assertEquals(SignedIn.USER, rows.get(0).get("UserCode_"));
        assertEquals(SignedIn.CORP, rows.get(0).get("CorpNo_"));
        assertEquals("body", rows.get(0).get("Content_"));
        assertEquals("MVSubscribe", rows.get(0).get("MVClass_"));
    }
}
