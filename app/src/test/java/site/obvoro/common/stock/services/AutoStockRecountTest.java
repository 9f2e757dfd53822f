/*
 * Tests QueueAutoTBCalStock by seeding stocknum, partinfo, partstock and a BC document directly,
 * then running the queue through recount(). recount sets the AccInitYearMonth option through its
 * options page, starts the queue message in a MessageGroup, and waits for the success log of the
 * current month. It puts the option back in a finally block so that later tests see the earlier
 * value. Assertions read what the recount left in the tables.
 */
package site.obvoro.common.stock.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.queue.MessageGroup;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** QueueAutoTBCalStock: a document's products are recounted from the document's month. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AutoStockRecountTest {
    @Autowired
    JdbcTemplate db;
    @Autowired
    TestRestTemplate http;
    @Autowired
    QueueAutoTBCalStock queue;

    @Test
    void theProductsOfADocumentAreRecountedFromItsMonth() throws Exception {
        // ym is the month of the document dated now() below, and prior is the month before it.
        String ym = new Datetime().getYearMonth();
        String prior = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String part = "T" + System.nanoTime();
        String tbNo = "BC" + System.nanoTime();
        String ins = "insert into stocknum (CorpNo_,PartCode_,CWCode_,YM_,InitStock_,Stock_) values (?,?,'仓库',?,0,?)";
        // Last month closes at 50, and this month's 99 is deliberately wrong so that a recount is
        // visible.
        db.update(ins, SignedIn.CORP, part, prior, 50);
        db.update(ins, SignedIn.CORP, part, ym, 99);
        db.update("insert into partinfo (CorpNo_,Code_,CWCode_) values (?,?,'仓库')", SignedIn.CORP, part);
        db.update("insert into partstock (CorpNo_,Code_,InitStock_) values (?,?,4)", SignedIn.CORP, part);
        // The document is dated now, so its month is the current one; its single line names the
        // part and warehouse.
        db.update("insert into tranb1h (CorpNo_,TB_,TBNo_,TBDate_,WHCode_) values (?,'BC',?,now(),'仓库')", SignedIn.CORP, tbNo);
        db.update("insert into tranb1b (CorpNo_,TBNo_,It_,PartCode_,CWCode_) values (?,?,1,?,'仓库')", SignedIn.CORP, tbNo, part);
        recount(prior, tbNo);
        // After the recount this month shows 50, carried from last month's closing, not the seeded
        // 99.
        assertEquals(50, db.queryForObject("select Stock_ from stocknum where CorpNo_=? and PartCode_=? and YM_=?",
                Double.class, SignedIn.CORP, part, ym));
    }

    @Test
    void aRecountKeepsTheSafetyStockOfAPartWithoutStockThisMonthWhileSyncIsOff() throws Exception {
        String part = "T" + System.nanoTime();
        String tbNo = "BC" + System.nanoTime();
        db.update("insert into partinfo (CorpNo_,Code_,CWCode_) values (?,?,'仓库')", SignedIn.CORP, part);
        // The part has a safety stock of 5 and a maximum of 9, but no stocknum row at all.
        db.update("insert into partstock (CorpNo_,Code_,InitStock_,WarnNum_,MaxStock_) values (?,?,0,5,9)", SignedIn.CORP, part);
        db.update("insert into tranb1h (CorpNo_,TB_,TBNo_,TBDate_,WHCode_) values (?,'BC',?,now(),'仓库')", SignedIn.CORP, tbNo);
        db.update("insert into tranb1b (CorpNo_,TBNo_,It_,PartCode_,CWCode_) values (?,?,1,?,'仓库')", SignedIn.CORP, tbNo, part);
        recount(new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth(), tbNo);
        // WarnNum_ is still 5 after the recount of a part that had no stock row this month.
        assertEquals(5, db.queryForObject("select WarnNum_ from partstock where CorpNo_=? and Code_=?",
                Double.class, SignedIn.CORP, part));
    }

    // Sets the first book month to prior, recounts the products of the document through the queue, waits for the
    // log of this month's recount, and sets the option back.
    private void recount(String prior, String tbNo) throws Exception {
        // There may be no row for the option, in which case the list below is empty.
        String opt = "select Value_ from vineoptions where CorpNo_=? and Code_='AccInitYearMonth'";
        List<String> before = db.queryForList(opt, String.class, SignedIn.CORP);
        try {
            // The option is saved through its page, and the page must answer 设置成功 before the queue
            // runs.
            assertTrue(SignedIn.body(http, "TFrmVineOptions.modify?code=AccInitYearMonth&AccInitYearMonth=" + prior
                    + "&Name=x&opera=1").contains("设置成功"));
            // Only logs written from this moment count, so a success log from an earlier run can't
            // satisfy the wait.
            String since = new Datetime().toString();
            MessageGroup group = new MessageGroup(SignedIn.handle(), "recount " + tbNo);
            // The queue message carries just the document number; the consumer finds the
            // document's products itself.
            group.addItem(queue.getToLocal(SignedIn.handle(), DataRow.of("TBNo_", tbNo)));
            group.start();
            String logs = "select count(*) from userlogs where corp_no_=? and log_ like ? and create_time_>=?";
            // The log names the current month, and the trailing % lets LIKE accept any text after
            // the success phrase.
            String log = "从 " + new Datetime().getYearMonth() + " 开始回算库存回算成功%";
            // Polls at most 100 times every 200 ms, about 20 seconds, until the log appears.
            for (int i = 0; i < 100 && db.queryForObject(logs, Integer.class, SignedIn.CORP, log, since) == 0; i++)
                Thread.sleep(200);
            // Exactly one matching log is expected, so a recount that ran twice also fails.
            assertEquals(1, db.queryForObject(logs, Integer.class, SignedIn.CORP, log, since));
        } finally {
            // The earlier value is restored, or an empty string is written when no row existed
            // before the page saved one.
            db.update("update vineoptions set Value_=? where CorpNo_=? and Code_='AccInitYearMonth'",
                    before.isEmpty() ? "" : before.get(0), SignedIn.CORP);
        }
    }
}
