/*
 * Tests two stock queues by appending messages in-process and polling the database until the
 * asynchronous consumer has written its result. Both waits poll at most 50 times with 200 ms
 * between tries, so a test waits about ten seconds before it asserts. Each test works on its own
 * part code built from System.nanoTime, so stocknum rows of other tests don't match its queries.
 */
package site.obvoro.common.stock.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.stock.queue.data.CheckStockData;
import site.obvoro.common.stock.services.PartStockServicesTest;

/** The stock recount after a document synced from the cloud warehouse (QueueUpdatePartStock) and the nightly check (QueueCheckStockNum). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StockQueuesTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueUpdatePartStock queue;
    @Autowired
    private QueueCheckStockNum checkQueue;

    /**
     * Polls this month's stocknum row of the part until Stock_ differs from before or 50 tries
     * pass. An absent row counts as unchanged, so a consumer that never runs returns before and
     * fails the caller's assertion.
     */
    private double stockAfter(String part, double before) throws InterruptedException {
        double stock = before;
        for (int i = 0; i < 50 && stock == before; i++) {
            Thread.sleep(200);
            List<Double> rows = db.queryForList("SELECT Stock_ FROM stocknum WHERE CorpNo_ = ? AND PartCode_ = ? AND YM_ = ?",
                    Double.class, SignedIn.CORP, part, new Datetime().getYearMonth());
            stock = rows.isEmpty() ? before : rows.get(0);
        }
        return stock;
    }

    /**
     * Builds a one-line document dated now, in warehouse 仓库 at unit price 2, and queues it under
     * the given source document type and consumer type.
     */
    private void append(IHandle handle, String part, TBType tb, RemoteSyncQueueData.ConsumerType type, double num,
            double spare) {
        DataSet data = new DataSet();
        data.head().setValue("TBDate_", new Datetime());
        // nanoTime gives each line its own TBNo_, so two appends in one test are two documents.
        data.append().setValue("TBNo_", "T" + System.nanoTime()).setValue("PartCode_", part)
                .setValue("CWCode_", "仓库").setValue("Num_", num).setValue("OriUP_", 2).setValue("SpareNum_", spare);
        queue.appendToLocal(handle, new RemoteSyncQueueData().setSrcTB(tb).setConsumerType(type).setData(data));
    }

    @Test
    void aFinishedReceiptAddsToStockAndAnIssueTakesFromIt() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = PartStockServicesTest.newPart(handle, "Q" + System.nanoTime());
        // A finished AO receipt of 5 raises the stock from 0 to 5. The finished BO issue of 2
        // below then leaves 3.
        append(handle, part, TBType.AO, RemoteSyncQueueData.ConsumerType.Finish, 5, 0);
        assertEquals(5, stockAfter(part, 0));
        append(handle, part, TBType.BO, RemoteSyncQueueData.ConsumerType.Finish, 2, 0);
        assertEquals(3, stockAfter(part, 5));
    }

    @Test
    void aFinishedPurchaseReturnLeavesItsSpareQuantityOutOfTheOutAmount() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = PartStockServicesTest.newPart(handle, "Q" + System.nanoTime());
        // A finished BC return of 3 with 1 spare takes the full 3 off the stock, bringing it to
        // -3.
        append(handle, part, TBType.BC, RemoteSyncQueueData.ConsumerType.Finish, 3, 1);
        assertEquals(-3, stockAfter(part, 0));
        // OutAmount_ of 4 matches (3 − 1 spare) × unit price 2, so the spare quantity is counted
        // in stock but not in the amount.
        assertEquals(4, db.queryForObject("SELECT OutAmount_ FROM stocknum WHERE CorpNo_ = ? AND PartCode_ = ? AND YM_ = ?",
                Double.class, SignedIn.CORP, part, new Datetime().getYearMonth()));
    }

    @Test
    void aMonthWhoseOpeningDiffersFromTheMonthBeforeSendsItsPartToTheRecount() throws Exception {
        IHandle handle = SignedIn.handle();
        // The part has no product row, only the two stocknum rows below.
        String part = "K" + System.nanoTime();
        Datetime now = new Datetime();
        String ym = now.getYearMonth();
        String before = now.inc(Datetime.DateType.Month, -1).getYearMonth();
        String sql = "INSERT INTO stocknum (CorpNo_, YM_, PartCode_, CWCode_, InitStock_, Stock_) VALUES (?, ?, ?, ?, ?, ?)";
        // Last month closes at 7 while this month opens at 3; that mismatch is what the check must
        // catch.
        db.update(sql, SignedIn.CORP, before, part, "仓库", 0, 7);
        db.update(sql, SignedIn.CORP, ym, part, "仓库", 3, 3);

        // The check covers this month only, from ym to ym.
        checkQueue.appendToLocal(handle, new CheckStockData(SignedIn.CORP, ym, ym));
        List<String> notices = List.of();
        // The recount's notice has the part code in its subject, so the poll waits for the notice
        // of this part.
        for (int i = 0; i < 50 && notices.isEmpty(); i++) {
            Thread.sleep(200);
            notices = db.queryForList("SELECT Content_ FROM message_temp WHERE Subject_ = ?", String.class,
                    "库存数量回算" + part);
        }
        // Exactly one notice is expected, and it reports that the recount finished.
        assertEquals(List.of("库存数量回算" + part + "已执行完成"), notices);
    }
}
