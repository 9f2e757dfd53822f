/*
 * Tests TAppPartStock services by name through ServiceSign.callLocal, each on a product the test
 * creates with newPart. Direct SQL sets up states that no service call in the test produces, and
 * it checks rows the services leave behind. newPart and call are shared helpers, and the public
 * newPart(handle, desc) is also used by StockQueuesTest. Tests that expect a refusal compare its
 * full message text.
 */
package site.obvoro.common.stock.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.pdm.entity.PartinfoEntity;

/** The product services of TAppPartStock beyond append/download, called by name on a product of each test's own. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class PartStockServicesTest {
    @Autowired
    JdbcTemplate db;

    /**
     * The description comes from nanoTime, so each product created here differs from all the
     * others.
     */
    static String newPart(IHandle handle) throws Exception {
        return newPart(handle, "P" + System.nanoTime());
    }

    /** A product made by its service (TAppPartStock.Append): M6, PCS, ACME; its code. */
    public static String newPart(IHandle handle, String desc) throws Exception {
        // The product is made by the Append service rather than by SQL, so any rows Append writes
        // alongside it exist too. A refusal fails the calling test on the spot.
        ServiceSign svr = new ServiceSign("TAppPartStock.Append").callLocal(handle,
                DataRow.of("Desc_", desc, "Spec_", "M6", "Unit_", "PCS", "Brand_", "ACME"));
        assertTrue(svr.isOk(), svr.message());
        return svr.dataOut().head().getString("Code_");
    }

    /**
     * Builds a one-record body, not a head: values[0] goes under the field named body, and the
     * rest are read as name/value pairs. For example, ("Code_", c, "Desc_", d) gives Code_=c and
     * Desc_=d. values must therefore have an odd length of at least one.
     */
    static ServiceSign call(IHandle handle, String sign, String body, Object... values) throws Exception {
        DataSet in = new DataSet();
        in.append();
        in.setValue(body, values[0]);
        for (int i = 1; i < values.length; i += 2)
            in.setValue((String) values[i], values[i + 1]);
        return new ServiceSign(sign).callLocal(handle, in);
    }

    @Test
    void aModifiedProductIsReadBackUnderItsNewName() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // The rename is sent in the body, along with the unit.
        assertTrue(call(handle, "TAppPartStock.modify", "Code_", code, "Desc_", "N" + code, "Unit_", "PCS").isOk());
        ServiceSign found = new ServiceSign("TAppPartStock.download").callLocal(handle, DataRow.of("Code_", code));
        assertEquals("N" + code, found.dataOut().getString("Desc_"));
    }

    @Test
    void anOpeningStockIsSetOnceAndThenGuardsTheProduct() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // The first opening stock of 3 is accepted, and GetStockNum then reports 3.
        assertTrue(call(handle, "TAppPartStock.Update_Price", "Code_", code, "InitStock_", 3, "Class2_", "a", "Class3_", "b").isOk());
        assertEquals(3.0, new ServiceSign("TAppPartStock.GetStockNum").callLocal(handle, DataRow.of("PartCode_", code))
                .dataOut().head().getDouble("Stock_"));
        // With stock now present, a second opening stock is refused, and so are disabling and
        // deleting the product.
        assertEquals("商品 " + code + " 已存在当前库存，不允许再变更期初库存！", call(handle, "TAppPartStock.Update_Price",
                "Code_", code, "InitStock_", 5, "Class2_", "a", "Class3_", "b").message());
        assertEquals("商品料号 " + code + " 当前库存不为零，不允许停用 ！",
                call(handle, "TAppPartStock.Update_Used", "Code_", code, "Used_", 2).message());
        assertEquals("商品料号 " + code + " 当前库存不为零，不允许删除！",
                new ServiceSign("TAppPartStock.delete").callLocal(handle, DataRow.of("Code_", code)).message());
    }

    @Test
    void aProductOfSourceFourIsReadAsACombinedPart() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // PartSource_ 4 is set by SQL, and the entity reads it back as the enum value 组合件.
        db.update("update partinfo set PartSource_=4 where CorpNo_=? and Code_=?", SignedIn.CORP, code);
        assertEquals("组合件", String.valueOf(EntityOne.open(handle, PartinfoEntity.class, code).get().getPartSource_()));
    }

    @Test
    void aProductWithoutStockIsDeleted() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // A new product has no stock, so its delete succeeds and removes the partinfo row.
        assertTrue(new ServiceSign("TAppPartStock.delete").callLocal(handle, DataRow.of("Code_", code)).isOk());
        assertEquals(0, db.queryForObject("select count(*) from partinfo where CorpNo_=? and Code_=?", Integer.class,
                SignedIn.CORP, code));
    }

    @Test
    void aDeletedProductLeavesNoStockRowInAnyWarehouse() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // An extra zero-stock row in a second warehouse must also go when the product is deleted.
        db.update("insert into stocknum (CorpNo_, YM_, PartCode_, CWCode_, Stock_) values (?, ?, ?, '仓库2', 0)",
                SignedIn.CORP, new Datetime().getYearMonth(), code);
        assertTrue(new ServiceSign("TAppPartStock.delete").callLocal(handle, DataRow.of("Code_", code)).isOk());
        assertEquals(0, db.queryForObject("select count(*) from stocknum where CorpNo_=? and PartCode_=?", Integer.class,
                SignedIn.CORP, code));
    }

    @Test
    void theStockOfEachWarehouseIsShownWithTheProduct() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // This updates the current-month row the product already has. The views below expect it
        // under warehouse 仓库 with stock 4.
        db.update("update stocknum set Stock_=4 where CorpNo_=? and PartCode_=? and YM_=?", SignedIn.CORP, code,
                new Datetime().getYearMonth());
        ServiceSign view = new ServiceSign("TAppPartStock.view").callLocal(handle, DataRow.of("Code_", code));
        // view formats the quantity as 4.0, while search_PartInfo below prints 4; both end in a
        // comma.
        assertEquals("仓库:4.0,", view.dataOut().head().getString("Msg_"));
        ServiceSign info = new ServiceSign("TAppPartStock.search_PartInfo").callLocal(handle, DataRow.of("PartCode_", code));
        assertTrue(info.isOk(), info.message());
        assertEquals("仓库:4,", info.dataOut().head().getString("Msg_"));
    }

    @Test
    void aWarehouseIsListedWithItsManager() throws Exception {
        IHandle handle = SignedIn.handle();
        String cw = "W" + System.nanoTime() % 100000000;
        // Inserts the warehouse with the signed-in user as its manager; the list is expected to
        // name that manager admin.
        db.update("insert into stockcwlist (CorpNo_,It_,CWCode_,Disable_,ManageCode_) values (?,1,?,0,?)", SignedIn.CORP,
                cw, SignedIn.USER);
        ServiceSign svr = new ServiceSign("TAppPartStock.GetDfPartCWList").callLocal(handle, DataRow.of("SearchText_", cw));
        assertTrue(svr.isOk(), svr.message());
        assertEquals(SignedIn.USER, svr.dataOut().getString("ManageCode_"), svr.dataOut().json());
        assertEquals("admin", svr.dataOut().getString("ManageName_"));
    }

    @Test
    void aPropertyIsAddedOnceWithADefaultFromItsOptions() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        ServiceSign append = new ServiceSign("TAppPartStock.appendMarque");
        // A default of Green, which is not among Red,Blue, is refused.
        assertEquals("默认选项必须为可选项的子项！", append.callLocal(handle,
                DataRow.of("PartCode_", code, "Name_", "Color", "Option_", "Red,Blue", "Default_", "Green")).message());
        DataRow color = DataRow.of("PartCode_", code, "Name_", "Color", "Option_", "Red,Blue", "Default_", "Red");
        assertTrue(append.callLocal(handle, color).isOk());
        // Adding the same property name a second time is refused.
        assertEquals("属性【Color】已存在不允许添加！", append.callLocal(handle, color).message());
        // The product's download carries the option list of the property that was added.
        String option = new ServiceSign("TAppPartStock.download").callLocal(handle, DataRow.of("Code_", code)).dataOut()
                .getString("Option_");
        assertTrue(option.contains("Red,Blue"), option);
    }

    @Test
    void aKnownProductAskedForByAnotherFirmIsAnsweredWithItsPublicCode() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // An existing part_code_ is answered with that same code, and the public code
        // net_part_code_ is echoed back.
        ServiceSign svr = new ServiceSign("TAppPartStock.getPartNoExistCreate").callLocal(handle,
                DataRow.of("part_code_", code, "net_part_code_", "N" + code));
        assertTrue(svr.isOk(), svr.message());
        assertEquals(code, svr.dataOut().getString("Code_"));
        assertEquals("N" + code, svr.dataOut().getString("net_part_code_"));
    }
    @Test
    void aProductIsPickedByItsDescription() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = newPart(handle);
        // The description is read back from download, and that stored text is the search term.
        String desc = new ServiceSign("TAppPartStock.download").callLocal(handle, DataRow.of("Code_", code)).dataOut()
                .getString("Desc_");
        DataSet found = new ServiceSign("TAppPartStock.SelectProduct").callLocal(handle,
                DataRow.of("SearchText_", desc, "MaxRecord_", 10)).dataOut();
        // locate moves the cursor to the matching record, so the getString below reads that
        // product's unit.
        assertTrue(found.locate("Code_", code), found.json());
        assertEquals("PCS", found.getString("Unit_"));
    }
}
