/*
 * Tests product appending, brand appending, and the refusals of several helper services when
 * called with no input. Each goes by service name through ServiceSign.callLocal with the signed-in
 * handle, and stored rows are read back with JdbcTemplate where the output alone doesn't show the
 * effect. The descriptions and brand names come from nanoTime, so one test's rows never match
 * another's.
 */
package site.obvoro.common.stock.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Products and their stock (TAppPartStock), brands (TAppSCMBrand) and the product helpers, called by name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ProductAndStockTest {
    @Autowired
    private JdbcTemplate db;

    @Test
    void anAppendedProductGetsTheFirmsCodeAndIsDownloaded() throws Exception {
        IHandle handle = SignedIn.handle();
        String desc = "D" + System.nanoTime();
        // Class1_ is sent but the inspection cycle is not, which the check below relies on.
        ServiceSign svr = new ServiceSign("TAppPartStock.Append").callLocal(handle,
                DataRow.of("Desc_", desc, "Spec_", "M6", "Unit_", "PCS", "Brand_", "ACME", "Class1_", "Parts"));
        assertTrue(svr.isOk(), svr.message());
        String code = svr.dataOut().head().getString("Code_");
        // The code is the firm's code followed by further characters, 12 in all.
        assertTrue(code.startsWith(SignedIn.CORP) && code.length() == 12, code);
        // the inspection cycle, not sent, takes the declared 1
        assertEquals(1, db.queryForObject("select QCCycle_ from partinfo where CorpNo_=? and Code_=?", Integer.class,
                SignedIn.CORP, code));

        // download finds the product by that code and returns the description that was sent.
        ServiceSign found = new ServiceSign("TAppPartStock.download").callLocal(handle, DataRow.of("Code_", code));
        assertTrue(found.isOk(), found.message());
        assertEquals(desc, found.dataOut().getString("Desc_"), found.dataOut().json());
    }

    @Test
    void aProductAppendedWithTheSyncFlagIsRecordedAsTheSignedInUser() throws Exception {
        // isSync and a SalesCode_ are passed in, yet AppUser_ must still be the signed-in user.
        ServiceSign svr = new ServiceSign("TAppPartStock.Append").callLocal(SignedIn.handle(), DataRow.of("Desc_",
                "P" + System.nanoTime(), "Spec_", "M6", "Unit_", "PCS", "Brand_", "ACME", "isSync", true, "SalesCode_", "99900101"));
        assertTrue(svr.isOk(), svr.message());
        assertEquals(SignedIn.USER, db.queryForObject("select AppUser_ from PartStock where CorpNo_=? and Code_=?",
                String.class, SignedIn.CORP, svr.dataOut().head().getString("Code_")));
    }

    @Test
    void aUnitLongerThanFourIsRefused() throws Exception {
        // BOXES has five characters, one more than the unit allows.
        ServiceSign svr = new ServiceSign("TAppPartStock.Append").callLocal(SignedIn.handle(),
                DataRow.of("Desc_", "x", "Unit_", "BOXES"));
        assertEquals("商品【单位】长度不允许大于4！", svr.message());
    }

    @Test
    void aBrandIsAddedOnce() throws Exception {
        IHandle handle = SignedIn.handle();
        String brand = "B" + System.nanoTime();
        ServiceSign append = new ServiceSign("TAppSCMBrand.Append");
        // ShareMode_ 0 is sent with each call. The second append with the same brand is refused,
        // and the brand list then contains it.
        assertTrue(append.callLocal(handle, DataRow.of("Brand_", brand, "ShareMode_", 0)).isOk());
        assertEquals("此品牌 " + brand + " 已经存在，无法继续增加！",
                append.callLocal(handle, DataRow.of("Brand_", brand, "ShareMode_", 0)).message());
        ServiceSign list = new ServiceSign("TAppSCMBrand.GetBrandList").callLocal(handle);
        assertTrue(list.dataOut().records().stream().anyMatch(row -> brand.equals(row.getString("Brand_"))),
                list.dataOut().json());
    }

    @Test
    void theProductHelpersWantTheirCode() throws Exception {
        IHandle handle = SignedIn.handle();
        // Each helper is called with no input at all and must answer with a message naming what is
        // missing.
        assertEquals("商品代码不允许为空！", new ServiceSign("SvrMarque.searchPartCode").callLocal(handle).message());
        assertEquals("SupCode_ 不允许为空", new ServiceSign("TAppSupPartInfo.getSupPartList").callLocal(handle).message());
        assertEquals("商品料号不允许为空！", new ServiceSign("TAppPartStock.GetStockNum").callLocal(handle).message());
    }

    @Test
    void theDictionaryFplAndShopLinkServicesWantWhatTheyWorkOn() throws Exception {
        IHandle handle = SignedIn.handle();
        // These three services are likewise called empty, and each refusal names the table, the
        // firm or the shop code.
        assertEquals("表名不允许为空！", new ServiceSign("SvrFieldDictionary.modify").callLocal(handle).message());
        assertEquals("公司别不得为空", new ServiceSign("ApiFplPartInfoImpl.download").callLocal(handle).message());
        assertEquals("店铺代码不允许为空", new ServiceSign("TAppTaskVineLink.resetSync").callLocal(handle).message());
    }
}
