/*
 * Tests that batchSyncToU9 records a sync row per document and that the queue then settles it.
 * Each test inserts the local documents, warehouses, units, departments and users with MysqlQuery,
 * then polls t_sync_record for the outcome. What was sent is read back through inU9, by api name
 * and by the local number found in the JSON. All numbers and codes are built from nanoTime, so
 * rows from other runs are not matched. The tests expect sync_state_ "0" while waiting, "1" after
 * a document is sent and "2" when it is refused.
 */
package site.obvoro.common.api.u9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Documents sent to U9: a sync is recorded as waiting, then the queue records how it went. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SyncToU9Test {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private SyncToU9_Corp sync;

    /**
     * Polls up to 50 times, 200 ms apart (about 10 s), for a row whose sync_state_ is not "0". If
     * time runs out it returns the last waiting row, or an empty map if no row appeared, so the
     * caller's assertions fail with that row printed. String.valueOf compares the state whatever
     * numeric type the driver returns.
     */
    private Map<String, Object> recordAfterQueue(String syncClass, String tbNo) throws InterruptedException {
        Map<String, Object> row = Map.of();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(200);
            List<Map<String, Object>> rows = db.queryForList(
                    "SELECT * FROM t_sync_record WHERE sync_class_ = ? AND sync_number_ = ?", syncClass, tbNo);
            if (!rows.isEmpty() && !"0".equals(String.valueOf(rows.get(0).get("sync_state_"))))
                return rows.get(0);
            if (!rows.isEmpty())
                row = rows.get(0);
        }
        return row;
    }

    /** A row appended to a table as the document screens keep it (CorpNo_ of the handle). */
    private static void insert(IHandle handle, String table, Object... fields) {
        MysqlQuery query = new MysqlQuery(handle);
        // "where 1=0" opens an empty result that still carries the table's columns, so append and
        // post insert exactly one new row.
        query.add("select * from %s where 1=0", table);
        query.open();
        query.append();
        // The fields are name/value pairs. An odd count makes fields[i + 1] run past the end of
        // the array and throw.
        for (int i = 0; i < fields.length; i += 2)
            query.setValue((String) fields[i], fields[i + 1]);
        query.post();
    }

    /** A warehouse whose remark carries its U9 code, as getCwCode reads it ("U9:code}"). */
    private static String warehouse(IHandle handle, String u9Code) {
        String cw = "W" + System.nanoTime() % 100000000;
        // The remark is stored as given. A code is written in the form "{U9:WH01}", and a remark
        // without that form leaves the warehouse with no code.
        insert(handle, "stockcwlist", "CorpNo_", handle.getCorpNo(), "CWCode_", cw, "Remark_", u9Code);
        return cw;
    }

    /** The documents the U9 stand-in keeps for a local document number (sent in the flex field). */
    private List<Map<String, Object>> inU9(String api, String tbNo) {
        // The number is wrapped in % on both sides, so any kept document whose JSON contains it
        // matches.
        return db.queryForList("SELECT * FROM u9_stand_in_doc WHERE api_ = ? AND json_ LIKE ?", api,
                "%" + tbNo + "%");
    }

    @Test
    void aReceiptThatIsNotThereIsRecordedAsFailed() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = "AB" + System.nanoTime();
        // The receipt number is never inserted, so the queue is expected to record the remark
        // "找不到单据 <number>!". This test does not check sync_state_.
        sync.batchSyncToU9(handle, "AB", List.of(tbNo), 1);
        Map<String, Object> row = recordAfterQueue("queueSyncToU9AddAB", tbNo);
        assertEquals("queueSyncToU9AddAB", row.get("sync_class_"));
        assertEquals("找不到单据 " + tbNo + "!", row.get("remark_"), row.toString());
    }

    @Test
    void aReceiptFromAWarehouseWithoutItsU9CodeIsNotSent() throws Exception {
        IHandle handle = SignedIn.handle();
        String corp = handle.getCorpNo();
        String tbNo = "AB" + System.nanoTime();
        insert(handle, "TranA2H", "CorpNo_", corp, "TB_", "AB", "TBNo_", tbNo, "TBDate_", new Datetime(), "SupCode_",
                "S01", "AppUser_", SignedIn.USER, "Final_", true, "Status_", 1);
        // The single line sits in a warehouse whose remark has no code. The test expects state
        // "2", remark "仓库为空！", and nothing kept for U9ApiAB.
        insert(handle, "TranA2B", "CorpNo_", corp, "TBNo_", tbNo, "It_", 1, "PartCode_", "P01", "CWCode_",
                warehouse(handle, "U9 code not kept"), "Num_", 5, "OriUP_", 2.5, "Final_", true);
        sync.batchSyncToU9(handle, "AB", List.of(tbNo), 1);
        Map<String, Object> row = recordAfterQueue("queueSyncToU9AddAB", tbNo);
        assertEquals("2", String.valueOf(row.get("sync_state_")), row.toString());
        assertEquals("仓库为空！", row.get("remark_"));
        assertEquals(0, inU9("U9ApiAB", tbNo).size());
    }

    @Test
    void aTransferSendsEachLineOfAPartWithoutGrades() throws Exception {
        IHandle handle = SignedIn.handle();
        String corp = handle.getCorpNo();
        String tbNo = "AH" + System.nanoTime();
        String part = "P" + System.nanoTime() % 100000000, unit = "U" + System.nanoTime() % 1000;
        String from = warehouse(handle, "{U9:WH01}"), to = warehouse(handle, "{U9:WH02}");
        // The unit is inserted with two decimals and enabled, so the transfer lines carry a unit
        // that can be looked up.
        insert(handle, "unit_dictionary", "corp_no_", corp, "unit_", unit, "decimal_reserve_", 2, "enable_", true);
        insert(handle, "tranb3h", "CorpNo_", corp, "TB_", "AH", "TBNo_", tbNo, "TBDate_", new Datetime(), "AppUser_",
                SignedIn.USER, "Final_", true, "Status_", 1);
        // Two lines of the same part: it = 1 gives Num_ 3 and it = 2 gives Num_ 6. The JSON is
        // expected to carry both as separate StoreUOMQty values, 3.0 and 6.0.
        for (int it = 1; it <= 2; it++)
            insert(handle, "tranb3b", "CorpNo_", corp, "TBNo_", tbNo, "It_", it, "PartCode_", part, "Unit_", unit,
                    "SrcCWCode_", from, "TarCWCode_", to, "Num_", it * 3, "Final_", true);

        sync.batchSyncToU9(handle, "AH", List.of(tbNo), 1);
        Map<String, Object> row = recordAfterQueue("queueSyncToU9AddAH", tbNo);
        assertEquals("1", String.valueOf(row.get("sync_state_")), row.toString());
        String json = (String) inU9("U9ApiAH", tbNo).get(0).get("json_");
        assertTrue(json.contains("\"StoreUOMQty\":3.0") && json.contains("\"StoreUOMQty\":6.0"), json);
    }

    @Test
    void aRequisitionSplitsTheGradesOfAPartAmongTheOrdersOfItsLines() throws Exception {
        IHandle handle = SignedIn.handle();
        String corp = handle.getCorpNo();
        String tbNo = "BA" + System.nanoTime();
        String part = "P" + System.nanoTime() % 100000000, unit = "U" + System.nanoTime() % 1000;
        String dept = "D" + System.nanoTime() % 100000000, cw = warehouse(handle, "{U9:WH03}");
        insert(handle, "dept", "CorpNo_", corp, "Code_", dept, "Name_", "生产部", "Remark_", "{U9:PD01}");
        insert(handle, "unit_dictionary", "corp_no_", corp, "unit_", unit, "decimal_reserve_", 0, "remark_", "PCS",
                "enable_", true);
        insert(handle, "TranC2H", "CorpNo_", corp, "TB_", "BA", "TBNo_", tbNo, "TBDate_", new Datetime(), "DeptCode_",
                dept, "AppUser_", SignedIn.USER, "Final_", true, "Status_", 1);
        for (int it = 1; it <= 2; it++) { // two orders take 3 and 2 of the part
            String ordNo = "OD" + System.nanoTime();
            insert(handle, "ordh", "CorpNo_", corp, "TB_", "OD", "TBNo_", ordNo, "Remark_", "MO-" + ordNo, "Final_", true);
            insert(handle, "TranC2B", "CorpNo_", corp, "TBNo_", tbNo, "It_", it, "PartCode_", part, "Unit_", unit,
                    "CWCode_", cw, "Num_", 4 - it, "OrdNo_", ordNo, "OrdIt_", 1, "Final_", true);
        }
        // The loop runs for grade 1 and grade 3 only, in steps of 2. Grade 1 is a lot of 4 and
        // grade 3 a lot of 1, both moved out (Type_ 1) under this requisition, which matches the 5
        // on the lines.
        for (int grade = 1; grade <= 3; grade += 2) { // lots issued: 4 of grade 1, 1 of grade 3
            String lotNo = "L" + System.nanoTime();
            insert(handle, "t_lotno_detail", "CorpNo_", corp, "PartCode_", part, "LotNo_", lotNo, "TBDate_",
                    new Datetime(), "TBNo_", tbNo, "Type_", 1, "Num_", grade == 1 ? 4 : 1, "CWCode_", cw, "Final_", true);
            insert(handle, "t_proday_detail", "CorpNo_", corp, "TBNo_", "MK" + System.nanoTime() % 1000000000,
                    "PartCode_", part, "LotNo_", lotNo, "Num_", grade == 1 ? 4 : 1, "Reject_", grade);
        }

        sync.batchSyncToU9(handle, "BA", List.of(tbNo), 1);
        Map<String, Object> row = recordAfterQueue("queueSyncToU9AddBA", tbNo);
        assertEquals("1", String.valueOf(row.get("sync_state_")), row.toString());
        String json = (String) inU9("U9ApiBA", tbNo).get(0).get("json_");
        // Adds up every issueQty in the JSON, however the grades were split across the lines. A
        // total of 5 shows that the split neither loses nor doubles quantity.
        double issued = 0;
        for (Matcher m = Pattern.compile("\"issueQty\":([0-9.]+)").matcher(json); m.find();)
            issued += Double.parseDouble(m.group(1));
        assertEquals(5, issued, json);
    }

    @Test
    void aFinishedSaleIsCreatedAndApprovedInU9ThenDeleted() throws Exception {
        IHandle handle = SignedIn.handle();
        String corp = handle.getCorpNo();
        String tbNo = "BC" + System.nanoTime();
        String part = "P" + System.nanoTime() % 100000000, dept = "D" + System.nanoTime() % 100000000;
        String sales = "S" + System.nanoTime() % 100000000;
        String cw = warehouse(handle, "{U9:WH02}");
        insert(handle, "dept", "CorpNo_", corp, "Code_", dept, "Name_", "销售部", "Remark_", "{U9:SD01}");
        // The user remark carries two codes. The one in parentheses, SL01, is expected in the JSON
        // as sellerCode.
        insert(handle, "s_userinfo", "CorpNo_", corp, "Code_", sales, "Name_", "业务员", "DeptCode_", dept,
                "Remark_", "{U9用户:u01}(U9业务:SL01)", "Enabled_", 1);
        insert(handle, "TranB1H", "CorpNo_", corp, "TB_", "BC", "TBNo_", tbNo, "TBDate_", new Datetime(), "CusCode_",
                "C01", "SalesCode_", sales, "AppUser_", SignedIn.USER, "Final_", true, "Status_", 1);
        // One line of 3 with SpareNum_ 1 and an empty OrdNo_. The JSON is expected to show
        // shipQtyTUAmount 3.0 and freeType "0".
        insert(handle, "TranB1B", "CorpNo_", corp, "TBNo_", tbNo, "It_", 1, "PartCode_", part, "CWCode_", cw, "Num_", 3,
                "OriUP_", 10, "SpareNum_", 1, "Remark_", "", "OrdNo_", "", "Final_", true);

        sync.batchSyncToU9(handle, "BC", List.of(tbNo), 1);
        Map<String, Object> row = recordAfterQueue("queueSyncToU9AddBC", tbNo);
        assertEquals("1", String.valueOf(row.get("sync_state_")), row.toString());
        List<Map<String, Object>> docs = inU9("U9ApiBC", tbNo);
        // Exactly one document is expected to be kept for this number, in the state
        // "SubmitAndApprove".
        assertEquals(1, docs.size());
        assertEquals("SubmitAndApprove", docs.get(0).get("state_"));
        String json = (String) docs.get(0).get("json_");
        assertTrue(json.contains(part) && json.contains("\"shipQtyTUAmount\":3.0") && json.contains("WH02")
                && json.contains("SD01") && json.contains("C01") && json.contains("\"sellerCode\":\"SL01\"")
                && json.contains("\"freeType\":\"0\""), json);

        sync.syncToU9(handle, tbNo, 0); // the kind is read from the number, the Delete queue appended to
        // After the delete queue succeeds, no document for the number is expected to remain.
        row = recordAfterQueue("queueSyncToU9DeleteBC", tbNo);
        assertEquals("1", String.valueOf(row.get("sync_state_")), row.toString());
        assertEquals(0, inU9("U9ApiBC", tbNo).size());
    }
}
