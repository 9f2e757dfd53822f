/*
 * Tests the task that delivers approved workflow headers back to a firm's ERP. Each test writes a
 * header, an ERP token row and a current-user row for a made-up corp, and sets other pending ERP
 * headers aside with SynchroStatus_ 2. It then runs the task once and checks SynchroCount_ and
 * SynchroStatus_ on the header. The first test also polls the local mailbox for the alert. The
 * second shows that a header whose firm has no token does not stop the task from trying the next
 * one.
 */
package site.obvoro.common.admin.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.StartApp;

/**
 * Approvals handed back to a firm's ERP: after the third failed delivery the document is taken out of the
 * round and an alert is mailed through the mail server on this machine (scripts/services.sh), which keeps
 * every message in the local mailbox /var/mail/obvoro.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AutoTransferSignedTest {

    @Autowired
    private JdbcTemplate db;

    @Autowired
    private AutoTransferSigned task;

    @Test
    void theThirdFailedDeliveryStopsTheRetriesAndMailsAnAlert() throws Exception {
        String corp = "C" + System.nanoTime() % 1000000000L;
        String tbNo = "AB" + System.nanoTime();
        String token = "T" + System.nanoTime();
        // SynchroCount_ starts at 2, so the one failed delivery in this run is the third.
        db.update("INSERT INTO wf_flowh (CorpNo_, TB_, TBNo_, Status_, IsERP_, SynchroStatus_, SynchroCount_, CostDept_) "
                + "VALUES (?, 'AB', ?, 1, 1, 0, 2, 'D1')", corp, tbNo);
        // The generated UID is read back by the unique TBNo_ so that the detail row can point at
        // its header.
        long uid = db.queryForObject("SELECT UID_ FROM wf_flowh WHERE TBNo_ = ?", Long.class, tbNo);
        // One approval line with Status_ 1 is attached to the header through HUID_.
        db.update("INSERT INTO wf_flowb (CorpNo_, TBNo_, It_, HUID_, CheckUser_, Status_, Type_) VALUES (?, ?, 1, ?, 'U1', 1, 1)",
                corp, tbNo, uid);
        // the firm's ERP go-between, at an address where nothing answers
        db.update("INSERT INTO t_authorize_token (CorpNo_, Token_, Permissions_, CallBackToken_) "
                + "VALUES (?, ?, 'erp.workflow', 'cb')", corp, token);
        db.update("INSERT INTO currentuser (CorpNo_, LoginID_, clientIP_) VALUES (?, ?, '127.0.0.1:1')", corp, token);

        // other tests' pending headers are set aside
        db.update("UPDATE wf_flowh SET SynchroStatus_ = 2 WHERE SynchroStatus_ = 0 AND IsERP_ = 1 AND UID_ <> ?", uid);
        task.run();

        // The count went from 2 to 3 and the status changed from 0 to 2, which takes the header
        // out of later rounds.
        Map<String, Object> head = db.queryForMap("SELECT SynchroStatus_, SynchroCount_ FROM wf_flowh WHERE UID_ = ?", uid);
        assertEquals(2, head.get("SynchroStatus_"));
        assertEquals(3, head.get("SynchroCount_"));
        Path mailbox = Path.of("/var/mail/obvoro");
        // The alert is sent asynchronously, so the mailbox is polled up to 50 times at 200 ms,
        // about 10 seconds, until it holds the order number. ISO-8859-1 reads any byte without a
        // decoding error.
        for (int i = 0; i < 50 && !(Files.exists(mailbox)
                && Files.readString(mailbox, StandardCharsets.ISO_8859_1).contains("Order:" + tbNo)); i++)
            Thread.sleep(200);
        assertTrue(Files.readString(mailbox, StandardCharsets.ISO_8859_1).contains("Order:" + tbNo));
    }

    @Test
    void aFirmWithoutAGoBetweenDoesNotHoldUpTheNextHeader() throws Exception {
        String corp = "C" + System.nanoTime() % 1000000000L;
        String tbNo = "AB" + System.nanoTime();
        String token = "T" + System.nanoTime();
        // This first header belongs to a corp that has no token or current-user row, so it has no
        // go-between to deliver through.
        db.update("INSERT INTO wf_flowh (CorpNo_, TB_, TBNo_, Status_, IsERP_, SynchroStatus_, SynchroCount_, CostDept_) "
                + "VALUES (?, 'AB', ?, 1, 1, 0, 0, 'D1')", "N" + System.nanoTime() % 1000000000L, tbNo + "N");
        db.update("INSERT INTO wf_flowh (CorpNo_, TB_, TBNo_, Status_, IsERP_, SynchroStatus_, SynchroCount_, CostDept_) "
                + "VALUES (?, 'AB', ?, 1, 1, 0, 0, 'D1')", corp, tbNo);
        long uid = db.queryForObject("SELECT UID_ FROM wf_flowh WHERE TBNo_ = ?", Long.class, tbNo);
        long first = db.queryForObject("SELECT UID_ FROM wf_flowh WHERE TBNo_ = ?", Long.class, tbNo + "N");
        db.update("INSERT INTO t_authorize_token (CorpNo_, Token_, Permissions_, CallBackToken_) "
                + "VALUES (?, ?, 'erp.workflow', 'cb')", corp, token);
        db.update("INSERT INTO currentuser (CorpNo_, LoginID_, clientIP_) VALUES (?, ?, '127.0.0.1:1')", corp, token);
        // All pending ERP headers except these two are set aside, so the run sees only these two.
        db.update("UPDATE wf_flowh SET SynchroStatus_ = 2 WHERE SynchroStatus_ = 0 AND IsERP_ = 1 AND UID_ NOT IN (?, ?)", uid, first);
        try {
            task.run();
            // A count of 1 on the second header shows the task went on to it after the first one.
            assertEquals(1, db.queryForObject("SELECT SynchroCount_ FROM wf_flowh WHERE UID_ = ?", Integer.class, uid));
        } finally {
            // Both headers are set aside even when the assertion fails, so later runs of the task
            // skip them.
            db.update("UPDATE wf_flowh SET SynchroStatus_ = 2 WHERE UID_ IN (?, ?)", uid, first);
        }
    }
}
