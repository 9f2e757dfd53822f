/*
 * Appends a print-count update for a new order to QueueUpdateTBPrintTimes and waits until
 * PrintTimes_ goes up by one.
 */
package site.obvoro.common.admin.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.report.UpdateTBPrintTimesData;

/** A print of a document, appended to the queue as UpdateReportPrintTimes does, counts one more print. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueUpdateTBPrintTimesTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueUpdateTBPrintTimes queue;

    @Test
    void aPrintIsCounted() throws Exception {
        String tbNo = "OD" + System.nanoTime();
        // The order starts with two prints, so a finished update shows 3.
        db.update("INSERT INTO ordh (CorpNo_, TBNo_, PrintTimes_) VALUES (?, ?, 2)", SignedIn.CORP, tbNo);
        IHandle handle = SignedIn.handle();

        queue.appendToRemote(handle, new RemoteToken(handle, SignedIn.CORP),
                new UpdateTBPrintTimesData(SignedIn.CORP, tbNo, "ordh"));

        int times = 2;
        // Polls every 200 ms for at most 50 rounds, about ten seconds, and stops as soon as the
        // count is no longer 2.
        for (int i = 0; i < 50 && times == 2; i++) {
            Thread.sleep(200);
            times = db.queryForObject("SELECT PrintTimes_ FROM ordh WHERE TBNo_ = ?", Integer.class, tbNo);
        }
        assertEquals(3, times);
    }
}
