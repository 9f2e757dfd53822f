/*
 * Tests the QC settings services by calling them as their pages do and checking the results in the
 * service replies or directly in the tables. Each test first builds its own part, category, check
 * item and inbound standard through QCData.partWithStandard. Codes are made unique with
 * System.nanoTime(), so tests do not depend on rows that other tests write. Failures are checked
 * through refusal, which expects the call to fail and compares the exact message the service
 * returns.
 */
package site.obvoro.common.qcManage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.common.qcManage.service.QCData.call;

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

/** The QC settings kept after set-up (plans, a standard's values) and the inspector's work on a draft sheet. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QCSettingsTest {

    /**
     * Reads the QC tables directly, so a test can check stored columns that the search services do
     * not return.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * Returns the failure message of a call that is expected to be refused; the assertion fails,
     * naming the service, if the call succeeds instead.
     */
    private static String refusal(IHandle handle, String service, DataSet dataIn) {
        ServiceSign svr = new ServiceSign(service).callLocal(handle, dataIn);
        assertTrue(svr.isFail(), service);
        return svr.message();
    }

    /**
     * Builds a DataSet with the given name/value pairs in its head and no body rows, for services
     * that read their input as a whole DataSet rather than a single row.
     */
    private static DataSet head(Object... values) {
        DataSet ds = new DataSet();
        ds.head().copyValues(DataRow.of(values));
        return ds;
    }

    /**
     * The category starts with one plan, the length check made by QCData. The weight check added
     * here makes two plans, and deleting the weight check leaves one again.
     */
    @Test
    void aCategoryTakesMoreChecksOnceAndAPlanChangesOnlyWhatIsGiven() throws Exception {
        IHandle handle = SignedIn.handle();
        DataRow data = QCData.partWithStandard(handle);
        String category = data.getString("category"), part = data.getString("part");
        // A second check item, named after the part with a "W" suffix, so that its code can be
        // found by that name.
        call(handle, "SvrQCCheckCodeAppend", "name_", part + "W", "unit_", "g", "value_", "5", "judge_type_", 0);
        String weight = QCData.codeOf(handle, "SvrQCCheckCodeSearch", part + "W");
        // The head names the category and each body row adds one check code to it; this batch has
        // one row.
        DataSet batch = head("category_code_", category);
        batch.append().setValue("check_code_", weight);
        assertTrue(new ServiceSign("SvrQCCheckPlanBatchAppend").callLocal(handle, batch).isOk());
        // Sending the same batch a second time is refused, and the message names the check code
        // that already has a plan.
        assertEquals("检验代码 " + weight + " 已存在", refusal(handle, "SvrQCCheckPlanBatchAppend", batch));
        assertEquals(2, call(handle, "SvrQCCheckPlanSearch", "category_code_", category).size());

        // Only enable_ is given, so num_ should keep the value 5 that QCData set when it added the
        // plan.
        call(handle, "SvrQCCheckPlanModify", "category_code_", category, "check_code_", data.getString("check"), "enable_", false);
        var plan = db.queryForMap("select num_, enable_ from qc_check_plan where corp_no_=? and category_code_=? and check_code_=?",
                SignedIn.CORP, category, data.getString("check"));
        assertEquals(5.0, ((Number) plan.get("num_")).doubleValue());
        assertEquals(Boolean.FALSE, plan.get("enable_"));
        // The check code NONE has no plan in this category, so the modify is refused instead of
        // inserting a plan.
        assertEquals("该检验方案不存在", refusal(handle, "SvrQCCheckPlanModify", head("category_code_", category, "check_code_", "NONE")));

        call(handle, "SvrQCCheckPlan.deleteBody", "category_code_", category, "check_code_", weight);
        assertEquals(1, call(handle, "SvrQCCheckPlanSearch", "category_code_", category).size());
    }

    /**
     * The link row is found by standard number, category and check code, so only that check's
     * standard value and upper float change.
     */
    @Test
    void aStandardsValueIsChangedOnlyForItsOwnChecks() throws Exception {
        IHandle handle = SignedIn.handle();
        DataRow data = QCData.partWithStandard(handle);
        String no = data.getString("no");
        DataSet body = new DataSet();
        body.append().setValue("no_", no).setValue("category_code_", data.getString("category"))
                .setValue("check_code_", data.getString("check")).setValue("standard_value_", "12").setValue("float_up_", "0.5");
        // The values are sent as strings, and the search returns them as the same strings: "12"
        // and "0.5".
        assertTrue(new ServiceSign("SvrQCCheckStandardLinkModify").callLocal(handle, body).isOk());
        DataSet links = call(handle, "SvrQCCheckStandardLinkSearch", "no_", no);
        assertEquals("12", links.getString("standard_value_"), links.json());
        assertEquals("0.5", links.getString("float_up_"));
        // Changes the check code in the body's only row, which stays current after append, and
        // keeps every other value.
        body.setValue("check_code_", "NONE");
        assertEquals("检验代码 NONE 不存在", refusal(handle, "SvrQCCheckStandardLinkModify", body));
        // A standard number that does not exist is refused by the standard's own modify service as
        // well.
        assertEquals("该送检标准设置不存在", refusal(handle, "SvrQCCheckStandardModify", head("no_", "NONE", "class1_", "x")));
    }

    @Test
    void aDraftSheetIsWaitingForItsInspectorWhoAddsMeasuredValues() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        // A sheet of type 1 taken from an inbound (AB) source, checking 10 of a lot of 100; the
        // service returns the new sheet number.
        String tbNo = call(handle, "SvrTranQC.appendHead", "part_code_", part, "type_", 1, "src_tb_", "AB", "check_num_", 10,
                "lot_num_", 100).getString("tb_no_");
        DataSet waiting = call(handle, "SvrQCUncheckedDetail");
        // The waiting list holds one row per sheet line, keyed as sheet number plus "-1" for the
        // first line.
        assertTrue(waiting.locate("tb_it_", tbNo + "-1"), waiting.json());
        // QCData uses the part code as the name it gives the category, the check and the part's
        // class, so name_ is expected to equal the part code here.
        assertEquals(part, waiting.getString("name_"));
        assertEquals(part, waiting.getString("part_code_"));
        assertTrue(call(handle, "SvrQCUncheckedDetail", "check_user_", "NONE").eof()); // no inspector chosen yet

        DataSet first = head("tb_no_", tbNo, "it_", 1); // the sheet's line has an empty first value; the inspector fills it
        first.append().setValue("it", 1).setValue("value", "9").setValue("remark", "");
        assertTrue(new ServiceSign("SvrTranQCModifyValue").callLocal(handle, first).isOk());
        // Appending 11 after the 9 written above gives two measured values on the line.
        call(handle, "SvrTranQCAppendValue", "tb_no_", tbNo, "it_", 1, "value_", "11");
        var line = db.queryForMap("select value_, avg_value_ from qc_check_registerb where corp_no_=? and tb_no_=? and it_=1", SignedIn.CORP, tbNo);
        // The average is taken over both values: (9 + 11) / 2 = 10.
        assertEquals(10.0, ((Number) line.get("avg_value_")).doubleValue(), line.toString());
        // value_ is stored as JSON text, and the appended second measurement sits under the key
        // value2.
        assertEquals("11", new DataRow().setJson((String) line.get("value_")).getString("value2"));
        assertEquals("找不到单据编号：" + tbNo + "-9", refusal(handle, "SvrTranQCAppendValue", head("tb_no_", tbNo, "it_", 9, "value_", "1")));
    }

    /**
     * Renaming keeps each code: a search by the new name returns the same code as before.
     */
    @Test
    void aCategoryACheckAndABadReasonAreRenamedAndUnknownCodesRefused() throws Exception {
        IHandle handle = SignedIn.handle();
        DataRow data = QCData.partWithStandard(handle);
        String part = data.getString("part"), reason = "R" + System.nanoTime();
        call(handle, "SvrQCCategoryCodeModify", "code_", data.getString("category"), "name_", part + "改");
        assertEquals(data.getString("category"), QCData.codeOf(handle, "SvrQCCategoryCodeSearch", part + "改"));
        call(handle, "SvrQCCheckCodeModify", "code_", data.getString("check"), "name_", part + "改", "judge_type_", 0);
        assertEquals(data.getString("check"), QCData.codeOf(handle, "SvrQCCheckCodeSearch", part + "改"));
        call(handle, "SvrQCBadReasonAppend", "name_", reason, "category_code_", data.getString("category"));
        String code = QCData.codeOf(handle, "SvrQCBadReasonSearch", reason);
        call(handle, "SvrQCBadReasonModify", "code_", code, "name_", reason + "改");
        assertEquals(code, QCData.codeOf(handle, "SvrQCBadReasonSearch", reason + "改"));
        assertEquals(Boolean.FALSE, db.queryForObject("select enable_ from qc_bad_reason where corp_no_=? and code_=?", Boolean.class,
                SignedIn.CORP, code)); // left out, the reason is disabled

        // Each master table has its own message for an unknown code, and each message is checked
        // exactly.
        assertEquals("类别编码 NONE 不存在", refusal(handle, "SvrQCCategoryCodeModify", head("code_", "NONE", "name_", "x")));
        assertEquals("检验代码 NONE 不存在", refusal(handle, "SvrQCCheckCodeModify", head("code_", "NONE", "name_", "x")));
        assertEquals("不存在 NONE 原因编码", refusal(handle, "SvrQCBadReasonModify", head("code_", "NONE", "name_", "x")));
    }

    /**
     * Two standards are made, one for each of two parts. A search by part returns only that part's
     * standard, and the enable_ filter separates active standards from switched-off ones.
     */
    @Test
    void theStandardsFoundAreThoseOfThePartAndTheStateAsked() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        QCData.partWithStandard(handle); // another part's standard
        DataSet found = call(handle, "SvrQCCheckStandardSearch", "part_code_", part);
        assertEquals(1, found.size(), found.json());
        assertEquals(part, found.getString("part_code_"));
        // class1_ and obj_code_ are sent back unchanged from the search result, so that only
        // enable_ differs.
        call(handle, "SvrQCCheckStandardModify", "no_", found.getString("no_"), "class1_", found.getString("class1_"),
                "obj_code_", found.getString("obj_code_"), "enable_", false);
        assertTrue(call(handle, "SvrQCCheckStandardSearch", "part_code_", part, "enable_", true).eof());
        assertEquals(1, call(handle, "SvrQCCheckStandardSearch", "part_code_", part, "enable_", false).size());
    }

    /**
     * The modify sends only code_ and enable_. The standard, device and judge type given at append
     * must still be stored afterwards.
     */
    @Test
    void aCheckSwitchedOffKeepsItsStandardDeviceAndJudgeType() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "C" + System.nanoTime();
        call(handle, "SvrQCCheckCodeAppend", "name_", name, "unit_", "mm", "value_", "10", "standard_", "GB1", "device_", "卡尺",
                "judge_type_", 1);
        String check = QCData.codeOf(handle, "SvrQCCheckCodeSearch", name);
        call(handle, "SvrQCCheckCodeModify", "code_", check, "enable_", false);
        var row = db.queryForMap("select standard_, device_, judge_type_, enable_ from qc_check_code where corp_no_=? and code_=?",
                SignedIn.CORP, check);
        assertEquals("GB1", row.get("standard_"), row.toString());
        assertEquals("卡尺", row.get("device_"));
        assertEquals(1, ((Number) row.get("judge_type_")).intValue());
        assertEquals(Boolean.FALSE, row.get("enable_"));
    }

    @Test
    void aSheetOfAPurchaseReceiptListsTheLotItWasTakenFrom() throws Exception {
        IHandle handle = SignedIn.handle();
        // The receipt number is "AB" followed by at most nine digits taken from System.nanoTime().
        String part = QCData.partWithStandard(handle).getString("part"), ab = "AB" + System.nanoTime() % 1000000000L;
        // A lot L1 of 30 pieces from receipt ab, of which 8 are used, so 30 - 8 = 22 pieces remain
        // unused.
        db.update("insert into t_lotno_detail (CorpNo_, PartCode_, LotNo_, TBNo_, SrcNo_, CWCode_, Num_, UsedNum_, Final_) values (?,?,'L1',?,'','仓库',30,8,1)",
                SignedIn.CORP, part, ab);
        String tbNo = call(handle, "SvrTranQC.appendHead", "part_code_", part, "type_", 1, "src_tb_", "AB", "src_no_", ab,
                "lot_no_", "L1", "check_num_", 5, "lot_num_", 30).getString("tb_no_");
        // The lot search follows the sheet back to its source receipt and lot, and returns one row
        // for lot L1.
        DataSet lots = call(handle, "SvrTranQCSearchLotNo", "tb_no_", tbNo);
        assertEquals(1, lots.size(), lots.json());
        assertEquals(22.0, lots.getDouble("UnuseNum_"));
        // The description comes from the part record that QCData inserted.
        assertEquals("螺丝", lots.getString("Desc_"));
    }
}
