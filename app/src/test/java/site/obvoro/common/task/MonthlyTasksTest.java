/*
 * Calls the monthly task services by their registered names through ServiceSign.callLocal, then
 * inspects the tables they touch with JdbcTemplate. The lock-row test works on the signed-in
 * company and the current month. The commission test uses the fixed past month 200305 and one
 * fixed salesperson. The standard cost test uses a newly made company, so only the BOM it seeds is
 * costed. No test depends on another's data.
 */
package site.obvoro.common.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The monthly book-keeping tasks, called by name as the task runner calls them. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MonthlyTasksTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void theMonthGetsOneOpenLockRow() throws Exception {
        // The first call must succeed; its message is shown if it does not.
        ServiceSign first = new ServiceSign("TAppTaskACLockedSet.autoAppendYMRecord").callLocal(SignedIn.handle());
        assertTrue(first.isOk(), first.message());
        // A second call, whose result is ignored, must not add a second row for the month.
        new ServiceSign("TAppTaskACLockedSet.autoAppendYMRecord").callLocal(SignedIn.handle());

        String ym = new Datetime().getYearMonth();
        // Exactly one row is expected even when one already existed before this test ran.
        assertEquals(1, db.queryForObject("SELECT count(*) FROM ACLockedSet WHERE CorpNo_=? AND YM_=?", Integer.class,
                SignedIn.CORP, ym));
        Map<String, Object> row = db.queryForMap("SELECT * FROM ACLockedSet WHERE CorpNo_=? AND YM_=?", SignedIn.CORP, ym);
        // Both flags are cast to Boolean; a column that maps to another type would fail here with
        // a ClassCastException.
        assertFalse((Boolean) row.get("Locked_"));
        assertFalse((Boolean) row.get("AcLocked_"));
    }

    @Test
    void recountingReceivablesNeedsAMonth() throws Exception {
        // An empty DataRow carries no YM_, so the service must refuse with the exact message
        // below.
        ServiceSign svr = new ServiceSign("TAppTaskTranAR.calARYM").callLocal(SignedIn.handle(), DataRow.of());
        assertEquals("回算年月不允许为空", svr.message());
    }

    @Test
    void aCommissionRecountThatFailsKeepsTheMonthsDetails() throws Exception {
        String sales = "TS200305"; // one salesperson for every run, so the month has one top level
        String tbNo = "BC" + System.nanoTime();
        // The salesperson is level 1 with no parent for 200305.
        db.update("INSERT INTO sales_level_detail (CorpNo_, YM_, SalesCode_, Level_, ParentCode_) VALUES (?, 200305, ?, 1, '')",
                SignedIn.CORP, sales);
        // A final order by that level-1 salesperson in May 2003 is what the recount rejects.
        db.update("INSERT INTO TranB1H (CorpNo_, TB_, TBNo_, TBDate_, SalesCode_, Status_, Final_) VALUES (?, 'BC', ?, '2003-05-06', ?, 1, 1)",
                SignedIn.CORP, tbNo, sales);
        // An existing commission line of that order; the test checks that it survives the failed
        // recount.
        db.update("INSERT INTO sales_commission_detail (CorpNo_, TBDate_, TBNo_, SalesCode_, Amount_) VALUES (?, '2003-05-02', ?, ?, 12)",
                SignedIn.CORP, tbNo, sales);

        ServiceSign svr = new ServiceSign("SvrTaskComputeCommission.execute").callLocal(SignedIn.handle(),
                DataRow.of("YM_", "200305"));
        assertFalse(svr.isOk());
        assertTrue(svr.message().contains("业务员 " + sales + " 等级有误，不允许等级1直接做单"), svr.message());
        // Still one row, so the failure left the month's details untouched.
        assertEquals(1, db.queryForObject("SELECT count(*) FROM sales_commission_detail WHERE CorpNo_=? AND TBNo_=?",
                Integer.class, SignedIn.CORP, tbNo));
    }

    @Test
    void theStandardCostRecountSavesAMadePartAtItsOwnBomLevel() throws Exception {
        String corp = "T" + SignedIn.digits(9); // a firm of its own, so only this part's BOM is costed
        // R1 is a raw part, level 0, at unit price 2. P1 is made, level 1, with no price of its
        // own.
        db.update("INSERT INTO PartInfo (CorpNo_, Code_, Desc_, BomLevel_, InUP_) VALUES (?, 'R1', 'Raw', 0, 2), (?, 'P1', 'Made', 1, 0)",
                corp, corp);
        db.update("INSERT INTO BOMH (CorpNo_, TB_, TBNo_, TBDate_, Status_, Final_, PartCode_) VALUES (?, 'BM', 'BM1', NOW(), 1, 1, 'P1')", corp);
        db.update("INSERT INTO BOMB (CorpNo_, TBNo_, It_, PartCode_, Final_) VALUES (?, 'BM1', 1, 'P1', 1)", corp);
        // One P1 needs 3 of R1 (AssNum_ 3 per BaseNum_ 1) with no loss.
        db.update("INSERT INTO BOML1 (CorpNo_, TBNo_, It_, PartCode_, AssNum_, BaseNum_, LoseRate_, Final_) VALUES (?, 'BM1', 1, 'R1', 3, 1, 0, 1)",
                corp);

        ServiceSign svr = new ServiceSign("TAppTaskBOM.batchCalStdCost").callLocal(SignedIn.handle(corp),
                DataRow.of("UserCode_", SignedIn.USER));
        assertTrue(svr.isOk(), svr.message());
        // queryForMap needs exactly one productcost row for P1.
        Map<String, Object> row = db.queryForMap("SELECT * FROM productcost WHERE CorpNo_=? AND PartCode_='P1'", corp);
        assertEquals(1, ((Number) row.get("BomLevel_")).intValue());
        // The expected 6.0 is 3 of R1 per P1 at unit price 2.
        assertEquals(6.0, ((Number) row.get("TotalUP_")).doubleValue());
    }
}
