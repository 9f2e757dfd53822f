/*
 * Spring Boot tests that start the whole application on a random port and drive the warehouse
 * stock services in two ways: directly through callLocal, and over HTTP through the SignedIn page
 * helpers. Results are checked by reading stocknum, PartStock and vineoptions with JdbcTemplate.
 * Most tests seed rows under a fresh company code from corp(), so rows left by other runs cannot
 * change their counts. The page tests must work under the signed-in company, so they use a unique
 * warehouse or part code instead. The one shared field, ym, fixes the month that stocknum rows are
 * written and read under.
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
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.stock.StockServices;

/** The warehouse list (by service and on the input-mode page), the per-warehouse safety stock filled from the totals and cleared, and the option page that does both. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StockCWServicesTest {

    /**
     * Seeds the tables each test needs and reads back what the services wrote.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * Client bound to the random port; handed to the SignedIn helpers for the page requests.
     */
    @Autowired
    private TestRestTemplate http;

    /**
     * Current year-month, taken when the test instance is made; every stocknum row this class
     * seeds or reads uses it.
     */
    private final String ym = new Datetime().getYearMonth();

    /**
     * Throwaway company code: "T" plus the nanosecond clock modulo one billion, so at most nine
     * digits follow. For example, a clock of 12345678901234 gives T678901234.
     */
    private static String corp() {
        return "T" + (System.nanoTime() % 1000000000L);
    }

    /**
     * Returns SafeStock_ then UpSafeStock_ of the matching stocknum row, flattened into one list.
     * An absent row gives an empty list, so a test can tell a row never written from one set to
     * zero.
     */
    private List<Double> safe(String corp, String part, String cw) {
        return db.query("select SafeStock_,UpSafeStock_ from stocknum where CorpNo_=? and YM_=? and PartCode_=? and CWCode_=?",
                (rs, i) -> List.of(rs.getDouble(1), rs.getDouble(2)), corp, ym, part, cw).stream().flatMap(List::stream).toList();
    }

    @Test
    void theWarehouseListHasTheEnabledWarehousesInOrder() throws Exception {
        String corp = corp();
        // W3 has the lowest It_ but Disable_=1, so only W2 (It_ 1) and then W1 (It_ 2) should come
        // back.
        db.update("insert into stockcwlist (CorpNo_, It_, CWCode_, InUse_, OutUse_, Temp_, Disable_) values (?,2,'W1',1,1,0,0),(?,1,'W2',1,1,0,0),(?,0,'W3',1,1,0,1)", corp, corp, corp);
        DataSet out = StockServices.TAppStockCW.GetPartCWList.callLocal(SignedIn.handle(corp)).dataOut();
        assertEquals(2, out.size());
        assertEquals("W2", out.records().get(0).getString("CWCode_"));
        assertEquals("W1", out.records().get(1).getString("CWCode_"));
    }

    @Test
    void theInputModeAndLotPickerPagesOfferTheWarehouses() throws Exception {
        // A unique code keeps the contains checks below from matching a warehouse left by another
        // run.
        String cw = "C" + System.nanoTime() % 100000000L;
        db.update("insert into stockcwlist (CorpNo_, It_, CWCode_, InUse_, OutUse_, Temp_, Disable_) values (?,0,?,1,1,0,0)", SignedIn.CORP, cw);
        assertTrue(SignedIn.body(http, "TFrmMyInputMode").contains(cw));
        String body = SignedIn.body(http, "FrmStockTranQC.appendLotNo");
        // The page body is passed as the failure message so a miss shows what was rendered.
        assertTrue(body.contains(cw), body);
    }

    @Test
    void theDifferenceOfTotalAndWarehousesGoesToTheChosenWarehouseAndClearingZeroesAll() throws Exception {
        String corp = corp();
        // P1 totals 10/20, P2 totals 4/0, and P3 totals 3/5.
        db.update("insert into PartStock (CorpNo_, Code_, WarnNum_, MaxStock_) values (?,'P1',10,20),(?,'P2',4,0),(?,'P3',3,5)", corp, corp, corp);
        // P1 already has W2 at 3/5 and W1 at 1/1. P3 has W2 at 3/5, which takes all of its total.
        db.update("insert into stocknum (CorpNo_, YM_, PartCode_, CWCode_, SafeStock_, UpSafeStock_) values (?,?,'P1','W2',3,5),(?,?,'P1','W1',1,1),(?,?,'P3','W2',3,5)", corp, ym, corp, ym, corp, ym);
        IHandle handle = SignedIn.handle(corp);
        // Run twice; the asserts then require the second run to give the same figures, so W1's own
        // earlier row must not count against the total.
        for (int i = 0; i < 2; i++)
            assertTrue(StockServices.TAppStockCW.updateTotalToChild.callLocal(handle, DataRow.of("WHCode_", "W1")).isOk());
        // The total less the other warehouses: 10−3=7 and 20−5=15. W1's old 1/1 is replaced, not
        // added to.
        assertEquals(List.of(7.0, 15.0), safe(corp, "P1", "W1"));
        // P2 has no warehouse rows, so W1 gets the whole 4/0.
        assertEquals(List.of(4.0, 0.0), safe(corp, "P2", "W1"));
        // For P3, 3−3 and 5−5 leave nothing, and no W1 row may be created.
        assertEquals(List.of(), safe(corp, "P3", "W1"));

        assertTrue(StockServices.TAppStockCW.cleanAllChildCWCode.callLocal(handle, new DataSet()).isOk());
        // Clearing must zero every stocknum row of the company, not just W1's.
        assertEquals(0, db.queryForObject("select count(*) from stocknum where CorpNo_=? and (SafeStock_<>0 or UpSafeStock_<>0)", Integer.class, corp));
        // The part's own total in PartStock is left as it was.
        assertEquals(10.0, db.queryForObject("select WarnNum_ from PartStock where CorpNo_=? and Code_='P1'", Double.class, corp));
    }

    @Test
    void switchingTheOptionOnFillsTheWarehouseAndOffClearsIt() throws Exception {
        String part = "P" + System.nanoTime() % 100000000L;
        db.update("insert into PartStock (CorpNo_, Code_, WarnNum_, MaxStock_) values (?,?,6,9)", SignedIn.CORP, part);
        String sql = "select Value_ from vineoptions where CorpNo_=? and Code_='SafetyStockSynPartStock'";
        // Keeps the option's current value so the finally block can write it back.
        List<String> before = db.queryForList(sql, String.class, SignedIn.CORP);
        // The on/off switch is appended to the trailing common= parameter.
        String uri = "TFrmVineOptions.modify?code=SafetyStockSynPartStock&opera=1&whCode=W9&common=";
        try {
            // Switches off first, so the "on" call below starts from a known state.
            SignedIn.body(http, uri + "off");
            assertTrue(SignedIn.body(http, uri + "on").contains("设置该参数成功！"));
            // Switching on copies the part's totals, 6 and 9, into W9.
            assertEquals(List.of(6.0, 9.0), safe(SignedIn.CORP, part, "W9"));
            assertTrue(SignedIn.body(http, uri + "off").contains("设置该参数成功！"));
            // Switching off zeroes W9's row but keeps it, giving 0/0 rather than an empty list.
            assertEquals(List.of(0.0, 0.0), safe(SignedIn.CORP, part, "W9"));
        } finally {
            // Restores the earlier value, or an empty string if there was no row before.
            db.update("update vineoptions set Value_=? where CorpNo_=? and Code_='SafetyStockSynPartStock'",
                    before.isEmpty() ? "" : before.get(0), SignedIn.CORP);
        }
    }
}
