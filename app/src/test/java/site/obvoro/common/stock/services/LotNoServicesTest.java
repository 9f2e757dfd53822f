/*
 * Tests SvrLotNo against the signed-in firm. A product is made through PartinfoEntity and lot
 * movement rows through LotNoDetailEntity. The tests then call importLotNo and lotNodetailed
 * locally and load the inspection sheet's lot picker page over HTTP. Part codes from nanoTime keep
 * each test's lots apart from those of any other test.
 */
package site.obvoro.common.stock.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.LotNoDetailEntity.LotNoTypeEnum;

/** SvrLotNo: the lot picker of the inspection sheets (lotNodetailed) and the lot of a transfer line (importLotNo). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LotNoServicesTest {

    @Autowired
    private TestRestTemplate http;

    /**
     * Inserts the part only if its code is not already there. BoxNum_ 12 later comes back as
     * Rate1_. Class1_ is the part code itself, so the class filter part->B matches this part
     * alone.
     */
    private static String part(IHandle handle) {
        String part = "T" + System.nanoTime();
        EntityOne.open(handle, PartinfoEntity.class, part).orElseInsert(item -> {
            item.setCode_(part);
            item.setDesc_("批号件" + part);
            item.setSpec_("L1");
            item.setUnit_("PCS");
            item.setBoxNum_(12.0);
            item.setClass1_(part);
            item.setClass2_("B");
        });
        return part;
    }

    /**
     * Inserts one final lot movement of the part with an empty SrcNo_ and the given type, quantity
     * and used quantity.
     */
    private static void lot(IHandle handle, String part, String lotNo, String cw, String tbNo, Datetime date,
            LotNoTypeEnum type, double num, double used) {
        EntityMany.open(handle, LotNoDetailEntity.class, where -> where.eq("PartCode_", part)).insert(item -> {
            item.setCorpNo_(handle.getCorpNo());
            item.setPartCode_(part);
            item.setLotNo_(lotNo);
            item.setTBDate_(date);
            item.setTBNo_(tbNo);
            item.setType_(type);
            item.setNum_(num);
            item.setUsedNum_(used);
            item.setCWCode_(cw);
            item.setSrcNo_("");
            item.setFinal_(true);
        });
    }

    @Test
    void importLotNoAnswersThePartAndWhatIsLeftOfTheLotsReceipt() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part(handle);
        // The issue of 3 and the receipt of 10 with 4 used share lot L1 in 仓库A.
        lot(handle, part, "L1", "仓库A", "AB" + part, new Datetime(), LotNoTypeEnum.出库, 3, 0);
        lot(handle, part, "L1", "仓库A", "AB1" + part, new Datetime(), LotNoTypeEnum.入库, 10, 4);
        // The answer is taken from the receipt: Stock is 10 − 4 = 6, the issue row doesn't lower
        // it, and TBNo_ is the receipt's number.
        ServiceSign svr = StockServices.SvrLotNo.importLotNo.callLocal(handle,
                DataRow.of("PartCode_", part, "LotNo", "L1", "CWCode_", "仓库A", "Stock", "Stock"));
        assertTrue(svr.isOk(), svr.message());
        DataRow row = svr.dataOut().current();
        assertEquals(part, row.getString("Code_"));
        assertEquals(6.0, row.getDouble("Stock"));
        assertEquals("AB1" + part, row.getString("TBNo_"));
        // Rate1_ comes from the part's BoxNum_ of 12.
        assertEquals(12.0, row.getDouble("Rate1_"));

        // The same lot asked for in 仓库B, where it has no rows, is refused with a message naming
        // the warehouse, part and lot.
        ServiceSign none = StockServices.SvrLotNo.importLotNo.callLocal(handle,
                DataRow.of("PartCode_", part, "LotNo", "L1", "CWCode_", "仓库B", "Stock", "Stock"));
        assertTrue(none.isFail());
        assertEquals("仓别 仓库B 中找不到商品 " + part + " 的批号 L1", none.message());
    }

    @Test
    void lotNodetailedKeepsToTheDatesClassAndLot() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part(handle);
        // Lot X1 today holds 5, X2 today 7, and X1 three days ago 9. Filtering on today, class
        // part->B and lot X1 must keep only the row of 5.
        lot(handle, part, "X1", "仓库A", "AB" + part, new Datetime(), LotNoTypeEnum.入库, 5, 0);
        lot(handle, part, "X2", "仓库A", "AB" + part, new Datetime(), LotNoTypeEnum.入库, 7, 0);
        lot(handle, part, "X1", "仓库A", "AB2" + part, new FastDate().inc(cn.cerc.db.core.Datetime.DateType.Day, -3),
                LotNoTypeEnum.入库, 9, 0);
        DataSet ds = StockServices.SvrLotNo.lotNodetailed.callLocal(handle, DataRow.of("startDate_", new FastDate(),
                "endDate_", new FastDate(), "PartClass_", part + "->B", "LotNo_", "X1")).dataOut();
        assertEquals(1, ds.size(), ds.json());
        assertEquals(5.0, ds.getDouble("Num_"));
        // With class part->C no row matches, even with no dates given.
        assertEquals(0, StockServices.SvrLotNo.lotNodetailed.callLocal(handle,
                DataRow.of("PartClass_", part + "->C")).dataOut().size());
    }

    @Test
    void theLotPickerPageListsTheLots() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part(handle);
        // The lot number embeds the part code, so the page text searched below is unique to this
        // test.
        lot(handle, part, "P" + part, "仓库A", "AB" + part, new Datetime(), LotNoTypeEnum.入库, 5, 0);
        // Submitting the picker with LotNo_ filters the list, and each listed lot is linked with a
        // lotNo= parameter.
        ResponseEntity<String> page = SignedIn.page(http, "FrmInStockTranQC.appendLotNo?submit=1&LotNo_=P" + part);
        assertEquals(200, page.getStatusCode().value());
        assertTrue(page.getBody().contains("lotNo=P" + part), page.getBody());
    }
}
