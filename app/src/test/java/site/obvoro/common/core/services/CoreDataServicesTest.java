/*
 * Calls named data services in-process as the signed-in user and checks their answers against rows
 * the tests write straight into the database with JdbcTemplate. Each test makes its own codes with
 * uid so its rows don't meet earlier runs' rows. Most tests write a row, call the service, then
 * change the row (disable, finish, link) and call again to see the answer follow. The rest check
 * the exact refusal message when a required head field is left out. The rows written are not
 * removed afterwards.
 */
package site.obvoro.common.core.services;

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

/** The data services that other programs call by name (Api* of common/core and common/link). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CoreDataServicesTest {

    @Autowired
    private JdbcTemplate db;

    /** A code of 9 characters, unique to this run. */
    static String uid(String prefix) {
        // The nanoTime is divided by 100 and only its last eight decimal digits are kept,
        // unpadded. For example, 123456789012345 / 100 = 1234567890123, and % 100000000 gives
        // 67890123, so "T67890123". A smaller remainder gives a shorter code, and a two-letter
        // prefix gives one more character.
        return prefix + (System.nanoTime() / 100 % 100_000_000L);
    }

    /**
     * headIn is read as alternating field names and values for the head row. callLocal runs the
     * service in this process under the signed-in handle, and the returned sign carries isOk,
     * message and dataOut for the assertions.
     */
    private static ServiceSign call(String sign, Object... headIn) throws Exception {
        return new ServiceSign(sign).callLocal(SignedIn.handle(), DataRow.of(headIn));
    }

    @Test
    void apiDbAnswersTheBooksDatabaseOrTheServersOwn() throws Exception {
        String book = uid("T");
        ServiceSign svr = call("ApiDB.getDatabase", "bookNo", book);
        assertTrue(svr.isOk(), svr.message());
        // With no s_book_db row for this fresh book, the service must fall back to the database
        // this connection is using.
        assertEquals(db.queryForObject("select database()", String.class), svr.dataOut().head().getString("database"));

        // Once a mapping row exists, the same book must resolve to that row's Code_ instead of the
        // server's own database.
        db.update("insert into s_book_db (CorpNo_, Code_) values (?, ?)", book, "db_" + book);
        assertEquals("db_" + book, call("ApiDB.getDatabase", "bookNo", book).dataOut().head().getString("database"));

        // Without bookNo the call fails rather than falling back.
        svr = call("ApiDB.getDatabase");
        assertFalse(svr.isOk());
        assertEquals("bookNo can't be null.", svr.message());
    }

    @Test
    void apiCusInfoFindsTheEnabledCustomerOfTheDownstreamCorp() throws Exception {
        String code = uid("T"), vine = uid("V");
        // VineCorp_ links the customer to a downstream corp code, and the service is asked by that
        // corp code, not by the customer code.
        db.update("insert into cusinfo (CorpNo_, Code_, OutUPLevel_, Discount_, Disable_, VineCorp_) values (?,?,?,?,0,?)",
                SignedIn.CORP, code, 2, 0.85, vine);
        DataSet out = call("ApiCusInfo.getOutUpLevelByCorpNo", "CusCorpNo_", vine).dataOut();
        assertEquals(1, out.size());
        assertEquals(code, out.getString("Code_"));
        assertEquals(0.85, out.getDouble("Discount_"), 0.0001);

        // After disabling, a different method of the same service no longer finds the customer.
        // The last call leaves out the customer code to get the refusal text.
        db.update("update cusinfo set Disable_=1 where CorpNo_=? and Code_=?", SignedIn.CORP, code);
        assertEquals(0, call("ApiCusInfo.getCusCode", "CusCorpNo_", vine).dataOut().size());
        assertEquals("客户代码不允许为空", call("ApiCusInfo.getOutUpLevelByCusCode").message());
    }

    @Test
    void apiSupInfoRefusesAMissingOrDisabledSupplier() throws Exception {
        String code = uid("T"), vine = uid("V");
        ServiceSign svr = call("ApiSupInfo.getSupCode", "SupCorpNo_", vine);
        assertFalse(svr.isOk());
        assertEquals(String.format("CorpNo %s 未查询到 %s 供应商", SignedIn.CORP, vine), svr.message());

        db.update("insert into supinfo (CorpNo_, Code_, VineCorp_, Disable_) values (?,?,?,0)", SignedIn.CORP, code, vine);
        svr = call("ApiSupInfo.getSupCode", "SupCorpNo_", vine);
        assertTrue(svr.isOk(), svr.message());
        assertEquals(code, svr.dataOut().head().getString("SupCode_"));

        db.update("update supinfo set Disable_=1 where CorpNo_=? and Code_=?", SignedIn.CORP, code);
        assertEquals(vine + " 供应商已停用", call("ApiSupInfo.getSupCode", "SupCorpNo_", vine).message());
    }

    @Test
    void apiVipCardGivesTheDiscountOfTheCardsBoundToTheCustomerCorp() throws Exception {
        String vine = uid("V");
        db.update("insert into vipcard (CorpNo_, VineCorp_, CusCode_, Code_, Discount_) values (?,?,?,?,?)",
                SignedIn.CORP, vine, "C1", uid("K"), 0.9);
        // A second card with the same VineCorp_ under another CorpNo_ must not be counted, so
        // exactly one row with 0.9 comes back.
        db.update("insert into vipcard (CorpNo_, VineCorp_, CusCode_, Code_, Discount_) values (?,?,?,?,?)",
                "other", vine, "C2", uid("L"), 0.5);
        DataSet out = call("ApiVipCard.getDiscount", "CusCorpNo_", vine).dataOut();
        assertEquals(1, out.size(), out.json());
        assertEquals(0.9, out.getDouble("Discount_"), 0.0001);
    }

    @Test
    void apiPartInfoOpensTheCorpsPartWithItsBoxUnit() throws Exception {
        String code = uid("P");
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, Spec_, BoxUnit_, BoxNum_) values (?,?,?,?,?,?)",
                SignedIn.CORP, code, "bolt", "M6", "box", 50);
        DataSet out = call("ApiPartInfo.openSinglePart", "PartCode_", code).dataOut();
        assertEquals(1, out.size(), out.json());
        assertEquals("bolt", out.getString("Desc_"));
        // The part's box unit and box count come back renamed as Unit1_ and Rate1_, here "box" and
        // 50.
        assertEquals("box", out.getString("Unit1_"));
        assertEquals(50, out.getDouble("Rate1_"), 0.0001);
        assertEquals("PartCode_ 不允许为空", call("ApiPartInfo.openSinglePart").message());
    }

    @Test
    void apiCusPartTellsWhetherTheCustomerHasThePart() throws Exception {
        String part = uid("P"), cus = uid("C");
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, Classify_) values (?,?,?,0)", SignedIn.CORP, part, "nut");
        // Neither code has a part_cus row yet, so the call succeeds with Exist_ false. After the
        // link row is inserted it turns true.
        ServiceSign svr = call("ApiCusPart.isExistPart", "CusCode_", cus, "PartCode_", part);
        assertTrue(svr.isOk(), svr.message());
        assertFalse(svr.dataOut().head().getBoolean("Exist_"));
        db.update("insert into part_cus (CorpNo_, CusCode_, PartCode_, CusPart_) values (?,?,?,?)",
                SignedIn.CORP, cus, part, "X" + part);
        assertTrue(call("ApiCusPart.isExistPart", "CusCode_", cus, "PartCode_", part).dataOut().head().getBoolean("Exist_"));
    }

    @Test
    void apiWebDefaultListsTheUsersDraftOrdersWithTheirPage() throws Exception {
        String tbNo = uid("BC");
        // Status_ 0 with the signed-in user as AppUser_ makes this a draft of that user.
        db.update("insert into TranB1H (CorpNo_, TBNo_, TBDate_, AppUser_, Status_) values (?,?,now(),?,0)",
                SignedIn.CORP, tbNo, SignedIn.USER);
        ServiceSign svr = call("ApiWebDefault.getDraftTran");
        assertTrue(svr.isOk(), svr.message());
        // locate moves the cursor to the matching row, so the following getString reads the Url of
        // this bill.
        assertTrue(svr.dataOut().locate("TBNo_", tbNo), svr.dataOut().json());
        assertEquals("TFrmTranBC.modify?tbNo=" + tbNo, svr.dataOut().getString("Url"));
    }

    @Test
    void apiBrandShareChecksTheSharedBrand() throws Exception {
        String brand = uid("B");
        // A fresh brand code is unknown, so the check fails. Leaving out Brand_ gives the
        // required-field message instead.
        assertFalse(call("ApiBrandShare.checkBrand", "CusCorpNo_", "000000", "Brand_", brand).isOk());
        assertEquals("Brand_ 不允许为空", call("ApiBrandShare.checkBrand", "CusCorpNo_", "000000").message());
    }

    @Test
    void theOrderServicesRefuseAMissingKey() throws Exception {
        // Each service is called with its key absent (or, for CusPurNo_, empty) and must refuse
        // with that field's message.
        assertEquals("SupCode_ 不允许为空", call("ApiCusDAToOD.Search").message());
        assertEquals("CusPurNo_ 不允许为空", call("ApiTranOD.ImportFromCusDA", "CusPurNo_", "").message());
        assertEquals("CusCorpNo_ 不允许为空", call("ApiTranAB.Search_ImportFromSupBC").message());
        assertEquals("供应商代码不允许为空", call("ApiTranBC.Search_BC_Details").message());
        assertEquals("MySupCode_ 不允许为空", call("ApiTranA2H.Search_CusBG").message());
        assertEquals("TBNo_ 不允许为空", call("ApiTranAG.Search_ImportFromCusBG").message());
        assertEquals("角色代码不允许为空", call("ApiPassport.getRoleAccess").message());
    }

    @Test
    void apiSalesAreaValidatesAnAreaByItsLevels() throws Exception {
        String a1 = uid("A"), a2 = uid("B");
        // UID_ is the nanoTime remainder below 1,000,000,000, which fits in an int.
        db.update("insert into SalesArea (UID_, Area1_, Area2_) values (?, ?, ?)", (int) (System.nanoTime() % 1_000_000_000), a1, a2);
        assertEquals(1, call("ApiSalesArea.validateArea2", "Area1_", a1, "Area2_", a2).dataOut().size());
        // The pair (a1, a2) exists, but (a1, a1) doesn't, so the second level must belong to the
        // first for a match.
        assertEquals(0, call("ApiSalesArea.validateArea2", "Area1_", a1, "Area2_", a1).dataOut().size());
    }

    @Test
    void apiCusDAToODListsOnlyFinalOpenPurchaseOrdersOfTheSupplier() throws Exception {
        String sup = uid("S"), tbNo = uid("DA");
        // The header is a DA purchase order, not a return, and final. The line below is final and
        // not finished.
        db.update("insert into PurH (CorpNo_, TBNo_, TB_, SupCode_, IsReturn_, Final_, TBDate_) values (?,?,'DA',?,0,1,now())",
                SignedIn.CORP, tbNo, sup);
        db.update("insert into PurB (CorpNo_, TBNo_, It_, Final_, Finish_) values (?,?,1,1,0)", SignedIn.CORP, tbNo);
        ServiceSign svr = call("ApiCusDAToOD.Search", "SupCode_", sup);
        assertTrue(svr.isOk(), svr.message());
        assertEquals(1, svr.dataOut().size(), svr.dataOut().json());
        // Marking the only line finished takes the order out of the list for that supplier.
        db.update("update PurB set Finish_=1 where CorpNo_=? and TBNo_=?", SignedIn.CORP, tbNo);
        assertEquals(0, call("ApiCusDAToOD.Search", "SupCode_", sup).dataOut().size());
    }
}
