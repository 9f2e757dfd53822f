/*
 * Integration tests of the supplier services, run against the started application and its
 * database. Most tests call firm() first, which seeds a fresh firm with two suppliers by plain
 * SQL. They then call a service locally through its sign and check the returned data set, its
 * message, or the rows the service left behind. The corp field set by firm() is read by later
 * inserts and queries in the same test, so firm() must run before them. Two tests go through web
 * pages with the TestRestTemplate and the SignedIn helpers, and the last one posts a fixed-asset
 * purchase into the accounting source tables.
 */
package site.obvoro.common.scm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.accounting.VoucherSourcesTest;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.sign.ScmServices;

/** The supplier's payable account and object code, a missing supplier's refusal, a new supplier, the suppliers of a date backup, a supplier from a linked firm (by service and by the QR decoder page), an asset bought from a supplier into the books. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SupInfoServicesTest {

    /**
     * Seeds and reads tables directly, bypassing the services, so a test can set up a state and
     * then check the stored result.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * Client bound to the random port of the started application, handed to the SignedIn page
     * helpers.
     */
    @Autowired
    private TestRestTemplate http;

    /**
     * Firm code of the current test's firm; it stays null until firm() sets it.
     */
    private String corp;

    /** A new firm (chart of 2022, the default) with supplier S01 (account 22020001, object U01) and S02 (neither). */
    private IHandle firm() throws Exception {
        // Prefixing SignedIn.digits(9) with "T" gives every call its own CorpNo_, so suppliers
        // inserted by other tests or earlier runs never match these queries.
        corp = "T" + SignedIn.digits(9);
        // S01 carries both its own payable account and an object code.
        db.update("insert into supinfo (CorpNo_, Code_, ShortName_, Name_, AccCode_, ObjCode_, Disable_) values (?,'S01','甲','甲公司','22020001','U01',0)", corp);
        // S02 has empty account and object codes, which exercises the fallback paths of the
        // account lookups.
        db.update("insert into supinfo (CorpNo_, Code_, ShortName_, Name_, AccCode_, ObjCode_, Disable_) values (?,'S02','乙','乙公司','','',0)", corp);
        return SignedIn.handle(corp);
    }

    /**
     * Sends the supplier code as the single field supCode and returns the output data set, whose
     * isOk and message also carry a refusal.
     */
    private static DataSet call(IHandle handle, ServiceSign sign, String supCode) {
        return sign.callLocal(handle, DataRow.of("supCode", supCode)).dataOut();
    }

    @Test
    void aSuppliersAccountIsItsOwnElseThePayablesRoot() throws Exception {
        IHandle handle = firm();
        // S01 is answered with its own AccCode_ straight from the row.
        assertEquals("22020001", call(handle, ScmServices.TAppSupInfo.getAccCode, "S01").head().getString("accCode"));
        // S02's AccCode_ is empty, so the service answers the payables root 2202 instead.
        assertEquals("2202", call(handle, ScmServices.TAppSupInfo.getAccCode, "S02").head().getString("accCode"));
        assertEquals("U01", call(handle, ScmServices.TAppSupInfo.getObjCode, "S01").head().getString("objCode"));
        // The object code has no such fallback, and an empty ObjCode_ comes back empty.
        assertEquals("", call(handle, ScmServices.TAppSupInfo.getObjCode, "S02").head().getString("objCode"));
    }

    @Test
    void aMissingSupplierIsRefused() throws Exception {
        IHandle handle = firm();
        // S99 was never inserted, so the refusal arrives in the data set rather than as a thrown
        // exception.
        DataSet out = call(handle, ScmServices.TAppSupInfo.getAccCode, "S99");
        assertFalse(out.isOk());
        assertEquals("找不到供应商代码：S99", out.message());
        // getObjCode refuses a missing supplier with the same wording as getAccCode.
        assertEquals("找不到供应商代码：S99", call(handle, ScmServices.TAppSupInfo.getObjCode, "S99").message());
    }

    @Test
    void aNewSupplierTakesTheNextCodeAndItsShortNameOnce() throws Exception {
        IHandle handle = firm();
        // Seeding S00041 fixes the expected next code: the service numbers the new supplier one
        // past it, giving S00042.
        db.update("insert into supinfo (CorpNo_, Code_, ShortName_, Name_) values (?,'S00041','丙','丙公司')", corp);
        ServiceSign svr = ScmServices.TAppSupInfo.Append.callLocal(handle, DataRow.of("ShortName_", "其他（个人）", "Name_", "其他（个人）"));
        assertTrue(svr.isOk(), svr.message());
        assertEquals("S00042", svr.dataOut().head().getString("Code_"));
        // The stored Name_ shows that the row was written, not just answered.
        assertEquals("其他（个人）", db.queryForObject("select Name_ from supinfo where CorpNo_=? and Code_='S00042'", String.class, corp));
        // The same short name with a different full name is refused, so the duplicate check rests
        // on ShortName_ alone.
        svr = ScmServices.TAppSupInfo.Append.callLocal(handle, DataRow.of("ShortName_", "其他（个人）", "Name_", "x"));
        assertEquals("供应商简称 其他（个人） 已经存在, 不允许重复", svr.message());
    }

    @Test
    void theDateBackupListsTheSuppliersOfFinalPurchasesInTheRange() throws Exception {
        IHandle handle = firm();
        // AB1 and BG1 are both final documents of S01 in June, while AB2 of S02 is not final. The
        // June list should therefore hold S01 once and not S02 at all, which checks both the
        // Final_ filter and the merging of repeated suppliers.
        db.update("insert into TranA2H (CorpNo_, TB_, TBNo_, TBDate_, SupCode_, Final_) values (?,'AB','AB1','2025-06-10','S01',1),(?,'BG','BG1','2025-06-11','S01',1),(?,'AB','AB2','2025-06-10','S02',0)", corp, corp, corp);
        DataSet out = ScmServices.TAppSupInfo.Get_SupInfo.callLocal(handle, DataRow.of("TBDate_From", "2025-06-01", "TBDate_To", "2025-06-30")).dataOut();
        // There is one row even though S01 has two documents in the range.
        assertEquals(1, out.size());
        assertEquals("甲", out.getString("ShortName_"));
        // July holds no documents, so the list comes back empty.
        assertTrue(ScmServices.TAppSupInfo.Get_SupInfo.callLocal(handle, DataRow.of("TBDate_From", "2025-07-01", "TBDate_To", "2025-07-31")).dataOut().eof());
    }

    @Test
    void aLinkedFirmBecomesASupplierOnce() throws Exception {
        IHandle handle = firm();
        // The firm of the default signed-in handle plays the linked firm that becomes a supplier
        // of the test firm.
        String supCorp = SignedIn.handle().getCorpNo();
        DataSet dataIn = new DataSet();
        // SupCode_ carries the linked firm's code, not a supplier code.
        dataIn.append().setValue("SupCode_", supCorp);
        ServiceSign svr = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp.callLocal(handle, dataIn);
        assertTrue(svr.isOk(), svr.message());
        String code = svr.dataOut().getString("Code_");
        // The new row records the linked firm in VineCorp_ under the returned code.
        assertEquals(code, db.queryForObject("select Code_ from supinfo where CorpNo_=? and VineCorp_=?", String.class, corp, supCorp));
        // A repeated call with the same input answers the existing code instead of adding a second
        // supplier.
        assertEquals(code, ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp.callLocal(handle, dataIn).dataOut().getString("Code_"));
        assertEquals(1, db.queryForObject("select count(*) from supinfo where CorpNo_=? and VineCorp_=?", Integer.class, corp, supCorp));
    }

    @Test
    void aScannedFirmIsAddedAsASupplier() throws Exception {
        // The firm code is "L" plus the last five digits of nanoTime, and its ourinfo row supplies
        // the name that is copied into the supplier.
        String supCorp = "L" + System.nanoTime() % 100000L;
        db.update("insert into ourinfo (CorpNo_, ShortName_, Name_) values (?,'丁','丁公司')", supCorp);
        // The QR code is built for that firm by its service, and its code_ output is what the
        // decoder page takes.
        ServiceSign qr = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(SignedIn.handle(), DataRow.of("corpNo", supCorp));
        assertTrue(qr.isOk(), qr.message());
        ResponseEntity<String> page = SignedIn.page(http, "FrmLinkDecoder?createSupInfoAndApplyLink=submit&code=" + qr.dataOut().getString("code_"));
        // A status of 200 is only reached once the client has followed the redirect after the page
        // submit.
        assertEquals(200, page.getStatusCode().value()); // the redirect to TFrmSupInfo, followed
        // The supplier lands under the signed-in firm with the short name taken from the scanned
        // firm's ourinfo row.
        assertEquals("丁", db.queryForObject("select ShortName_ from supinfo where CorpNo_=? and VineCorp_=?", String.class, SignedIn.CORP, supCorp));
    }

    @Test
    void aSupplierSentBackForItsMobileGetsItOnItsEditPage() throws Exception {
        // The supplier code and the mobile number are fresh per run, so the asserts below only
        // match this test's row.
        String code = "S" + SignedIn.digits(9), mobile = "139" + SignedIn.digits(8);
        db.update("insert into supinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,'戊公司',0)", SignedIn.CORP,
                code, "戊" + code);
        // The edit page must show the short name in its form and link to the assistant with an
        // empty mobile.
        String form = SignedIn.body(http, "TFrmSupInfo.modify?code=" + code);
        assertTrue(form.contains("name=\"ShortName_\" value=\"戊" + code + "\"") && form.contains("FrmAssistant?code=" + code
                + "&mobile=&"), form);
        // Opening the assistant with an empty mobile produces a refusal that appears on the next
        // load of the edit page.
        SignedIn.page(http, "FrmAssistant?code=" + code + "&mobile=&shortName=x");
        assertTrue(SignedIn.body(http, "TFrmSupInfo.modify").contains("协力供应商的手机号码不允许为空！"));

        // The modify post carries no code, yet the assertion below expects exactly this supplier's
        // row to be updated.
        SignedIn.page(http, "TFrmSupInfo.modify?opera=modify&ShortName_=戊" + code + "&Name_=戊公司&Contact_=王&Mobile_=" + mobile);
        assertEquals(Map.of("Mobile_", mobile, "Contact_", "王"), db.queryForMap(
                "select Mobile_, Contact_ from supinfo where CorpNo_=? and Code_=?", SignedIn.CORP, code));
        // A search by code lists the supplier with a link back to its edit page.
        assertTrue(SignedIn.body(http, "TFrmSupInfo?SearchText_=" + code).contains("TFrmSupInfo.modify?code=" + code));
    }

    @Test
    void anAssetBoughtIsCreditedToTheSuppliersAccount() throws Exception {
        // firm() runs here only to set corp and insert S01; the handle actually used comes from
        // VoucherSourcesTest.firm with the named queue.
        firm();
        IHandle handle = VoucherSourcesTest.firm(db, corp, "queueAccSourceAF_Default");
        String tbNo = "AF" + System.nanoTime() % 1000000000L;
        // The header is final, totals 500 and has ToAcc_ 0. Its single body line below also totals
        // 500.
        db.update("insert into ware_afh (CorpNo_, TB_, TBNo_, TBDate_, SupCode_, Remark_, Status_, Final_, TOriAmount_, ToAcc_) values (?,'AF',?,'2025-06-10','S01','购入',1,1,500,0)", corp, tbNo);
        db.update("insert into ware_afb (CorpNo_, TBNo_, It_, ClassCode_, Num_, Price_, OriAmount_, Final_) values (?,?,1,'C1',1,500,500,1)", corp, tbNo);
        // Sending the asset document in the effective state must report success before the source
        // lines are read.
        assertTrue(ITransferAcc.getBean(TBType.AF).sendToAcc(handle, tbNo, new FastDate("2025-06-10"), TBType.AF, AcSourceDataEntity.TbStateEnum.生效));
        List<Map<String, Object>> lines = db.queryForList("select acc_code_, cr_amount_ from ac_source_detail where corp_no_=? and tb_no_=? order by it_", corp, tbNo);
        // Lines are ordered by it_. The second line is the credit, which goes to S01's own account
        // 22020001 for the full 500.
        assertEquals("22020001", lines.get(1).get("acc_code_"));
        assertEquals(500.0, ((Number) lines.get(1).get("cr_amount_")).doubleValue());
    }
}
