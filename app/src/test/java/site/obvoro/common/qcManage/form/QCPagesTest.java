/*
 * Loads the quality control pages as the signed-in user and checks their titles, their lists and
 * one action. Data comes from QCData: a part with an inspection standard, plus a sheet added
 * through SvrTranQC.appendHead with type 1 and source AB. The last test opens a sheet and has its
 * page make a stock transfer. It then checks the transfer in the tranb3h and tranb3b tables and on
 * the transfer's own page.
 */
package site.obvoro.common.qcManage.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.qcManage.service.QCData;

/** The quality control pages, signed in. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QCPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    /**
     * Each row gives a page address and its expected title; the append page of prototype reports
     * shares the list's title.
     */
    @ParameterizedTest
    @CsvSource({ "FrmQCManage, 品检管理(900)", "FrmQCCheckCode, 品检检验代码维护", "FrmQCCheckPlan, 品检检验方案维护",
            "FrmQCCheckStandard, 商品送检标准设置", "FrmQCBadReasonType, 不良原因类别维护",
            "FrmQCUncheckedDetail, 待检验明细查询", "FrmCheckDetailDaily, 每日验收明细查询",
            "FrmCheckTotalMonth, 每月验收合格率统计表", "FrmBadReasonStatistics, 不良原因统计表",
            "FrmInStockTranQC, 入库检验登记表", "FrmOutStockTranQC, 出库检验登记表", "FrmStockTranQC, 库存检验登记表",
            "FrmWorkTranQC, 派工检验登记表", "FrmTranBH, 不合格品处理单", "FrmPrototypeInspectionReport, 样机检测单",
            "FrmPrototypeInspectionReport.append, 样机检测单" })
    void aPageAnswers(String uri, String title) throws Exception {
        // Titles carry the prefix 1.0.0- before the page name.
        assertTrue(SignedIn.body(http, uri).contains("<title>1.0.0-" + title + "</title>"));
    }

    @Test
    void theListsShowANewSheetAndTheStandardOfItsPart() throws Exception {
        IHandle handle = SignedIn.handle();
        // The row gives the part code under "part"; QCData also made the standard that the second
        // assertion looks for.
        DataRow data = QCData.partWithStandard(handle);
        String tbNo = QCData.call(handle, "SvrTranQC.appendHead", "part_code_", data.getString("part"), "type_", 1,
                "src_tb_", "AB").getString("tb_no_");
        // A type 1 sheet is expected on the in-stock inspection list.
        assertTrue(SignedIn.body(http, "FrmInStockTranQC").contains(tbNo));
        assertTrue(SignedIn.body(http, "FrmQCCheckStandard").contains(data.getString("part")));
    }

    @Test
    void aSheetsPartIsMovedByANewTransferToAnotherWarehouse() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = QCData.partWithStandard(handle).getString("part");
        String tbNo = QCData.call(handle, "SvrTranQC.appendHead", "part_code_", part, "type_", 1, "src_tb_", "AB")
                .getString("tb_no_");
        // createAH below names no sheet, yet the transfer it makes carries this sheet's number, so
        // it acts on the sheet opened here; the two requests must stay in this order.
        SignedIn.body(http, "FrmInStockTranQC.modify?tbNo=" + tbNo);
        SignedIn.page(http, "FrmInStockTranQC.createAH?srcWHCode=W1&tarWHCode=W2&num=3");
        // The transfer is found by its remark, which holds the sheet number, in the fixed test
        // firm 999001; status 0 means it is saved but not confirmed.
        var head = db.queryForMap("SELECT * FROM tranb3h WHERE CorpNo_='999001' AND Remark_=?", tbNo);
        assertEquals("AH", head.get("TB_"));
        assertEquals("W1", head.get("SrcWHCode_"));
        assertEquals(0, ((Number) head.get("Status_")).intValue());
        // The source warehouse sits on the head and the target on the line, with 3 as the
        // quantity.
        var line = db.queryForMap("SELECT * FROM tranb3b WHERE CorpNo_='999001' AND TBNo_=?", head.get("TBNo_"));
        assertEquals(part, line.get("PartCode_"));
        assertEquals(3.0, ((Number) line.get("Num_")).doubleValue());
        assertEquals("W2", line.get("TarCWCode_"));
        // Opening the sheet again shows the success notice and a link left by the transfer step.
        String page = SignedIn.body(http, "FrmInStockTranQC.modify?tbNo=" + tbNo);
        assertTrue(page.contains("生成调拨单成功"));
        // its link opens the transfer made
        assertTrue(page.contains("TFrmTranAH.modify?tbNo=" + head.get("TBNo_")), page);
        String transfer = SignedIn.body(http, "TFrmTranAH.modify?tbNo=" + head.get("TBNo_"));
        assertTrue(transfer.contains(">" + part + "<") && transfer.contains("value=\"W1\""), transfer);
    }
}
