/*
 * Exercises SvrCollector.append and SvrCollector.search. The first test scans one code twice into
 * a project and expects search to show a single line holding the later count. The second builds a
 * firm of its own: a warehouse, a retail customer, two member cards and a part created through
 * TAppPartStock.Append. It then scans the part's barcode together with a line remarked 物流单号. The
 * test expects a posted BE sale of the default card's customer, a body line with the scanned
 * quantity, and stock reduced by that quantity.
 */
package site.obvoro.common.collector.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/**
 * The data collector (FrmCollector's SvrCollector): a project's scans are kept, a later scan of a code replaces its count;
 * a parcel scanned with its tracking number becomes a retail sale.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CollectorTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Builds one scan: the head names the project, its title and type_ and obj_type_ 0; one body
     * line carries the scanned code and count.
     */
    private static ServiceSign scan(IHandle handle, String project, String code, double num) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("code_", project).setValue("name_", "Shelf count").setValue("type_", 0)
                .setValue("obj_type_", 0);
        dataIn.append().setValue("code_", code).setValue("num_", num);
        return new ServiceSign("SvrCollector.append").callLocal(handle, dataIn);
    }

    @Test
    void aProjectKeepsTheLastCountOfEachScannedCode() throws Exception {
        IHandle handle = SignedIn.handle();
        String project = "PJ" + System.nanoTime();
        assertTrue(scan(handle, project, "6901234567890", 2).isOk());
        assertTrue(scan(handle, project, "6901234567890", 5).isOk());

        ServiceSign found = new ServiceSign("SvrCollector.search").callLocal(handle, DataRow.of("code_", project));
        assertTrue(found.isOk(), found.message());
        assertEquals("Shelf count", found.dataOut().head().getString("name_"));
        assertEquals(1, found.dataOut().size(), found.dataOut().json());
        // The count is 5, not 2 + 5 = 7: a later scan of the same code replaces the earlier count
        // rather than adding to it.
        assertEquals(5, found.dataOut().getDouble("num_"));
        // Searching without code_ must return the validation message instead of a result.
        assertEquals("项目编号 不能为空", new ServiceSign("SvrCollector.search").callLocal(handle).message());
    }

    @Test
    void aParcelScannedWithItsTrackingNumberBecomesARetailSaleOfTheDefaultMemberThatLeavesTheStock() throws Exception {
        // a firm of the test's own: its warehouse 仓库, a retail customer (零售价) with the default member card
        String corp = "R" + SignedIn.digits(9);
        IHandle handle = SignedIn.handle(corp);
        db.update("INSERT INTO StockCWList (CorpNo_, CWCode_, It_, InUse_, OutUse_, Temp_, Disable_, NotScan_) "
                + "VALUES (?, '仓库', 1, 1, 1, 0, 0, 0)", corp);
        db.update("INSERT INTO cusinfo (CorpNo_, Code_, ShortName_, Name_, OutUPLevel_, Disable_) VALUES (?, 'C1', 'walk-in', "
                + "'walk-in', 2, 0)", corp);
        // Two cards exist, and only V1 is marked default; the sale must pick V1 and its customer
        // C1, not simply the first card.
        db.update("INSERT INTO vipcard (CorpNo_, Code_, CusCode_, Name_, Default_, Discount_) VALUES (?, 'V0', 'C0', 'other', 0, 1),"
                + " (?, 'V1', 'C1', 'walk-in', 1, 1)", corp, corp);
        ServiceSign part = new ServiceSign("TAppPartStock.Append").callLocal(handle,
                DataRow.of("Desc_", "Screw", "Unit_", "PCS", "Brand_", "ACME"));
        assertTrue(part.isOk(), part.message());
        String partCode = part.dataOut().head().getString("Code_");
        // The collector is given the part's IDCode_ (its scan code), not its part code, so the
        // service must look the part up by IDCode_.
        String idCode = db.queryForObject("SELECT IDCode_ FROM PartInfo WHERE CorpNo_ = ? AND Code_ = ?", String.class, corp,
                partCode);

        DataSet dataIn = new DataSet();
        dataIn.head().setValue("code_", "PJ" + SignedIn.digits(9)).setValue("name_", "parcel").setValue("type_", 0)
                .setValue("obj_type_", 0);
        dataIn.append().setValue("code_", idCode).setValue("num_", 2);
        // The remark marks this line as the tracking number; its code must end up in the sale's
        // FastMail_ column rather than as a part line.
        dataIn.append().setValue("code_", "SF" + SignedIn.digits(10)).setValue("num_", 1).setValue("remark_", "物流单号");
        ServiceSign scan = new ServiceSign("SvrCollector.append").callLocal(handle, dataIn);
        assertTrue(scan.isOk(), scan.message());

        // queryForMap throws unless exactly one BE document exists for the firm, so one scan must
        // produce exactly one sale.
        var sale = db.queryForMap("SELECT * FROM TranB2H WHERE CorpNo_ = ? AND TB_ = 'BE'", corp);
        assertEquals("V1", sale.get("CardNo_"));
        assertEquals("C1", sale.get("CusCode_"));
        // Status 1 means the sale is already posted, which the stock check below relies on.
        assertEquals(1, ((Number) sale.get("Status_")).intValue());
        assertEquals(dataIn.records().get(1).getString("code_"), sale.get("FastMail_"));
        assertEquals(2.0, db.queryForObject("SELECT Num_ FROM TranB2B WHERE CorpNo_ = ? AND TBNo_ = ? AND PartCode_ = ?",
                Double.class, corp, sale.get("TBNo_"), partCode));
        // The warehouse had no stock row before, so selling 2 leaves −2.
        assertEquals(-2.0, db.queryForObject("SELECT Stock_ FROM stocknum WHERE CorpNo_ = ? AND PartCode_ = ? AND CWCode_ = '仓库'",
                Double.class, corp, partCode));
    }
}
