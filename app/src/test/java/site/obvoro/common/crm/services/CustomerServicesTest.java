/*
 * Exercises the customer services by calling them by name through ServiceSign.callLocal with a
 * signed-in handle. Each test checks the service's reply, and through the JdbcTemplate it also
 * checks rows the services write but do not return. Every test builds unique names from
 * System.nanoTime or SignedIn.digits, so repeated runs against the same database do not collide
 * with customers left by earlier runs. The static append helper builds a minimal valid customer
 * head. Several tests use it first to get a fresh Code_ before they modify, download, share or
 * link that customer. The tests share nothing but the database.
 */
package site.obvoro.common.crm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

/** Customers: TAppCusInfo called by name as the customer forms call it. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CustomerServicesTest {

    /**
     * Used only for raw SQL checks on tables the services do not hand back, such as
     * ac_accounting_obj, cusinfo, ourinfo, stockcwlist and supinfo.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * Appends a customer whose Name_ is the short name plus " Ltd", with Area1_ and Area5_ given
     * so the derived address can be checked. It returns the ServiceSign after the call, so callers
     * read isOk, message or the new Code_ from dataOut's head.
     */
    static ServiceSign append(IHandle handle, String shortName) {
        return new ServiceSign("TAppCusInfo.Append").callLocal(handle, DataRow.of("ShortName_", shortName,
                "Name_", shortName + " Ltd", "Mobile_", "13800000000", "Contact_", "Li", "OutUPLevel_", 0,
                "Area1_", "广东省", "Area5_", "Road 1"));
    }

    @Test
    void appendGivesACodeAndDownloadFindsTheCustomer() throws Exception {
        IHandle handle = SignedIn.handle();
        // The short name must be new each run, because a repeated short name is refused, as the
        // next test shows.
        String name = "C" + System.nanoTime();
        ServiceSign svr = append(handle, name);
        assertTrue(svr.isOk(), svr.message());
        String code = svr.dataOut().head().getString("Code_");
        assertFalse(code.isEmpty(), svr.dataOut().json());
        // The address is Area1_ followed directly by Area5_ with no separator: "广东省" and "Road 1"
        // give "广东省Road 1".
        assertEquals("广东省Road 1", svr.dataOut().head().getString("Address_"));
        // the new customer's accounting object (客户, in use), which the vouchers post to
        assertEquals(name + " Ltd,0,1", db.queryForObject("SELECT concat(name_, ',', obj_type_, ',', used_) FROM "
                + "ac_accounting_obj WHERE corp_no_ = '999001' AND code_ = ?", String.class, code));

        // Download takes the code alone, and the found row is the current record of dataOut, not
        // its head.
        ServiceSign found = new ServiceSign("TAppCusInfo.Download").callLocal(handle, DataRow.of("Code_", code));
        assertTrue(found.isOk(), found.message());
        assertEquals(name, found.dataOut().getString("ShortName_"), found.dataOut().json());
    }

    @Test
    void aShortNameIsWantedAndNeitherItNorAnErpCodeIsRepeated() throws Exception {
        IHandle handle = SignedIn.handle();
        // An empty short name is refused before anything is written.
        assertEquals("客户简称不允许为空", append(handle, "").message());
        String name = "C" + System.nanoTime();
        assertTrue(append(handle, name).isOk());
        // The same short name a second time gets this exact message, with the name embedded.
        assertEquals("客户简称 " + name + " 已经存在, 不允许重复", append(handle, name).message());

        // Taking nanoTime modulo 100000000 keeps the ERP code to "E" plus at most eight digits.
        String erp = "E" + System.nanoTime() % 100000000;
        DataRow headIn = DataRow.of("ShortName_", name + "a", "Name_", name, "Mobile_", "0755-1", "ERPCode_", erp);
        ServiceSign first = new ServiceSign("TAppCusInfo.Append").callLocal(handle, headIn);
        assertTrue(first.isOk(), first.message());
        // Only the short name changes, so the ERP code is the one repeated field and the ERP
        // check, not the short-name check, must produce the message. The message text includes two
        // spaces before the code and must match exactly.
        headIn.setValue("ShortName_", name + "b");
        assertEquals("ERP指定客户代码  " + erp + " 已经存在", new ServiceSign("TAppCusInfo.Append").callLocal(handle, headIn).message());
    }

    @Test
    void modifyRenamesTheCustomer() throws Exception {
        IHandle handle = SignedIn.handle();
        // A fresh customer is made only so its code can be renamed.
        String code = append(handle, "C" + System.nanoTime()).dataOut().head().getString("Code_");
        String name = "M" + System.nanoTime();
        // Modify finds the customer by Code_ and replaces its short and full names; Download then
        // shows the new short name under the same code.
        ServiceSign svr = new ServiceSign("TAppCusInfo.Modify").callLocal(handle, DataRow.of("Code_", code,
                "ShortName_", name, "Name_", name + " Ltd", "Mobile_", "0755-1", "OutUPLevel_", 0));
        assertTrue(svr.isOk(), svr.message());
        ServiceSign found = new ServiceSign("TAppCusInfo.Download").callLocal(handle, DataRow.of("Code_", code));
        assertEquals(name, found.dataOut().getString("ShortName_"));
    }

    @Test
    void theAreasAndChannelsOfACustomerWantAKnownCustomer() throws Exception {
        IHandle handle = SignedIn.handle();
        // An empty head is refused for the missing customer code; this message ends in an ASCII
        // "!".
        assertEquals("客户代码不允许为空!", new ServiceSign("TAppCusArea.Append").callLocal(handle, DataRow.of()).message());
        DataSet dataIn = new DataSet();
        // SvrCusChannel reads its input from body rows, not the head; "NONE" is used as a code no
        // customer has.
        dataIn.append().setValue("cus_code_", "NONE").setValue("channel_code_", "X");
        assertEquals("NONE客户不存在", new ServiceSign("SvrCusChannel.appendCusChannel").callLocal(handle, dataIn).message());
        // This message ends in a full-width "！", unlike the one above, and assertEquals needs the
        // exact character.
        assertEquals("客户代码不允许为空！", new ServiceSign("SvrObjOption.searchCusOption").callLocal(handle, DataRow.of()).message());
    }

    @Test
    void aNewCustomerIsOfferedForBrandSharingAndTheDistributorReportWantsDates() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "S" + System.nanoTime();
        String code = append(handle, name).dataOut().head().getString("Code_");
        // GetCusList is called with no input; the new customer must appear with both its code and
        // its short name in Name_.
        DataSet list = new ServiceSign("TAppCusShareBrand.GetCusList").callLocal(handle).dataOut();
        assertTrue(list.records().stream().anyMatch(row -> code.equals(row.getString("Code_"))
                && name.equals(row.getString("Name_"))), list.json());
        // With no date range in the input, the distributor report refuses to run.
        assertEquals("必须指定日期范围！", new ServiceSign("TAppDistributor.GetBEDetail").callLocal(handle).message());
    }

    @Test
    void aCreditLevelIsSetOnTheCustomerOfThatCodeOnly() throws Exception {
        IHandle handle = SignedIn.handle();
        // The second customer's ERP code is the first's with a trailing "1", for example E12345678
        // and E123456781, so a prefix or LIKE match would also touch the longer one.
        String erp = "E" + SignedIn.digits(8);
        String name = "C" + System.nanoTime();
        String longer = new ServiceSign("TAppCusInfo.Append").callLocal(handle, DataRow.of("ShortName_", name + "a",
                "Name_", name, "Mobile_", "0755-1", "ERPCode_", erp + "1")).dataOut().head().getString("Code_");
        String code = new ServiceSign("TAppCusInfo.Append").callLocal(handle, DataRow.of("ShortName_", name + "b",
                "Name_", name, "Mobile_", "0755-1", "ERPCode_", erp)).dataOut().head().getString("Code_");

        // Code_ here carries the ERP code, not the customer's own Code_; Credit_ 3 must land only
        // on the exact match.
        ServiceSign svr = new ServiceSign("TAppCusInfo.UpdateAllowAmount").callLocal(handle, DataRow.of("Code_", erp, "Credit_", 3));
        assertTrue(svr.isOk(), svr.message());
        // coalesce makes a never-set Credit_ read as 0, so the untouched longer-code customer can
        // be compared with 0.
        String sql = "SELECT coalesce(Credit_, 0) FROM cusinfo WHERE CorpNo_ = ? AND Code_ = ?";
        assertEquals(3, db.queryForObject(sql, Integer.class, SignedIn.CORP, code));
        assertEquals(0, db.queryForObject(sql, Integer.class, SignedIn.CORP, longer));
    }

    @Test
    void aCustomerAppendedWithTheSyncFlagIsRecordedAsTheSignedInUser() throws Exception {
        String name = "C" + System.nanoTime();
        // Passing isSync true with a SalesCode_ must still store the signed-in user, checked
        // below, as AppUser_.
        ServiceSign svr = new ServiceSign("TAppCusInfo.Append").callLocal(SignedIn.handle(), DataRow.of("ShortName_", name,
                "Name_", name, "Mobile_", "0755-1", "isSync", true, "SalesCode_", "99900101"));
        assertTrue(svr.isOk(), svr.message());
        assertEquals(SignedIn.USER, db.queryForObject("SELECT AppUser_ FROM cusinfo WHERE CorpNo_ = ? AND Code_ = ?",
                String.class, SignedIn.CORP, svr.dataOut().head().getString("Code_")));
    }

    @Test
    void revokingAClassNeverGrantedGrantsNothing() throws Exception {
        // A class name no one has granted, so the revoke has nothing to undo.
        String class1 = "K" + System.nanoTime();
        // Revoking, with Accredit_ false, must succeed and leave no row with Authorize_ = 1 for
        // that class.
        ServiceSign svr = new ServiceSign("TAppCusShareBrand.setClassAccredit").callLocal(SignedIn.handle(),
                DataRow.of("Class1_", class1, "Accredit_", false));
        assertTrue(svr.isOk(), svr.message());
        assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM cusshareclass WHERE CorpNo_ = ? AND Class1_ = ? AND Authorize_ = 1",
                Integer.class, SignedIn.CORP, class1));
    }

    @Test
    void aSalesAreaIsImportedOnceAndThenKnown() throws Exception {
        IHandle handle = SignedIn.handle();
        String area1 = "A" + System.nanoTime();
        DataSet dataIn = new DataSet();
        // Area3_ and Area4_ are empty, which is why the duplicate message below shows "City"
        // followed by two spaces: the four areas joined by single spaces.
        dataIn.append().setValue("Area1_", area1).setValue("Area2_", "City").setValue("Area3_", "").setValue("Area4_", "");
        ServiceSign importArea = new ServiceSign("SvrSalesArea.importArea");
        assertTrue(importArea.callLocal(handle, dataIn).isOk());
        // The same ServiceSign is called again with the same rows, and the area now exists.
        assertEquals("[" + area1 + " City  ] 区域已存在，请勿重复添加！", importArea.callLocal(handle, dataIn).message());
        // validateArea1 returns the imported area's rows, and the current row carries the Area2_
        // that was sent.
        DataSet found = new ServiceSign("SvrSalesArea.validateArea1").callLocal(handle, DataRow.of("Area1_", area1)).dataOut();
        assertEquals("City", found.getString("Area2_"), found.json());
    }

    @Test
    void aCustomersOwnFirmIsMadeUnderANewNumberAndLinkedToUs() throws Exception {
        IHandle handle = SignedIn.handle(); // the firm is made in 贸易业普及版, an industry data.sql gives
        // Twelve random digits keep the short name unique; the mobile is "139" plus eight digits,
        // an eleven-digit number later used to find the new firm.
        String name = "F" + SignedIn.digits(12);
        String mobile = "139" + SignedIn.digits(8);
        String code = new ServiceSign("TAppCusInfo.Append").callLocal(handle, DataRow.of("ShortName_", name, "Name_",
                name + " Ltd", "Mobile_", mobile, "Contact_", "Li", "OutUPLevel_", 0, "Area1_", "广东省", "Area2_", "深圳市",
                "Area5_", "Road 1")).dataOut().head().getString("Code_");

        // createCorpNo takes the customer code as CusCode_, not Code_.
        ServiceSign made = new ServiceSign("TAppCusInfo.createCorpNo").callLocal(handle, DataRow.of("CusCode_", code));
        assertTrue(made.isOk(), made.message());
        // The customer row records the new firm's number in VineCorp_.
        String firm = db.queryForObject("SELECT VineCorp_ FROM cusinfo WHERE CorpNo_ = ? AND Code_ = ?", String.class,
                SignedIn.CORP, code);
        // The new number must be exactly six digits and differ from our own corp.
        assertTrue(firm.matches("\\d{6}") && !firm.equals(SignedIn.CORP), firm);
        // The new firm's ourinfo row takes the customer's short name and uses the mobile as
        // ManagerPhone_.
        assertEquals(name, db.queryForObject("SELECT ShortName_ FROM ourinfo WHERE CorpNo_ = ? AND ManagerPhone_ = ?",
                String.class, firm, mobile));
        // with its default warehouse, as the trade server makes it for a new firm
        assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM stockcwlist WHERE CorpNo_ = ? AND CWCode_ = '仓库' AND Default_ = 1",
                Integer.class, firm));
        // in the new firm we are its supplier
        assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM supinfo WHERE CorpNo_ = ? AND VineCorp_ = ?", Integer.class,
                firm, SignedIn.CORP));
    }
}
