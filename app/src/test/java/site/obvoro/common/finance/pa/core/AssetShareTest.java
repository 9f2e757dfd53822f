/*
 * Builds a class and an asset of 1000, with no salvage, spread over 3 months and entered on
 * 2025-03-15, then runs CreateShareRecord on it. It checks the schedule's header row in
 * ware_share_total and its monthly rows in ware_share_detail. Finally it calls reCreate and checks
 * that the row count and the header's It_ are unchanged.
 */
package site.obvoro.common.finance.pa.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** An asset's depreciation schedule (CreateShareRecord, run directly as its own comment says). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AssetShareTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void anAssetIsSharedMonthByMonthFromTheMonthAfterItCameIn() throws Exception {
        IHandle handle = SignedIn.handle();
        String cls = "C" + (System.nanoTime() % 100000000L), asset = "A" + System.nanoTime();
        db.update("insert into ware_class (CorpNo_, ClassCode_, ClassName_, CrAccCode_, DrAccCode_, FAAccCode_) values (?,?,?,?,?,?)",
                SignedIn.CORP, cls, cls, "1601", "5602", "1602");
        // The asset row sets no DeptCode_, so the debit account can only come from the class.
        db.update("insert into ware_info (CorpNo_, ClassCode_, AssetNo_, OriginalValue_, NetSalvage_, TotalDeprecationMonth_,"
                + " DeprecationMethod_, InDate_, OriginalDeprecationAmount_) values (?,?,?,1000,0,3,1,'2025-03-15',0)",
                SignedIn.CORP, cls, asset);
        new CreateShareRecord(handle, List.of(asset)).run();
        Map<String, Object> total = db.queryForMap("select * from ware_share_total where CorpNo_=? and AssetNo_=?", SignedIn.CORP, asset);
        // Entered in 2025-03, sharing starts the next month, so the three monthly rows run from
        // 202504 to 202506.
        assertEquals("202504", total.get("StartShare_"));
        assertEquals(1, ((Number) total.get("It_")).intValue());
        List<Map<String, Object>> months = db.queryForList("select YearMonth_, Amount_, DrAccCode_, FAAccCode_ from ware_share_detail"
                + " where CorpNo_=? and AssetNo_=? order by YearMonth_", SignedIn.CORP, asset);
        assertEquals(3, months.size());
        assertEquals("202506", months.get(2).get("YearMonth_"));
        // 1000 / 3 is rounded to 333.33 for the earlier months. The last month takes the rest,
        // 1000 − 2 × 333.33 = 333.34, so the rows add up to exactly 1000.
        assertEquals(333.33, ((Number) months.get(0).get("Amount_")).doubleValue());
        assertEquals(333.34, ((Number) months.get(2).get("Amount_")).doubleValue());
        assertEquals("5602", months.get(0).get("DrAccCode_"));

        // recreating replaces the schedule instead of adding a second one
        new CreateShareRecord(handle, List.of(asset)).reCreate();
        // Still 3 rows and a highest It_ of 1 after reCreate, so the earlier schedule was replaced
        // rather than kept next to a new one.
        assertEquals(3, db.queryForObject("select count(*) from ware_share_detail where CorpNo_=? and AssetNo_=?", Integer.class, SignedIn.CORP, asset));
        assertEquals(1, db.queryForObject("select max(It_) from ware_share_total where CorpNo_=? and AssetNo_=?", Integer.class, SignedIn.CORP, asset));
    }
}
