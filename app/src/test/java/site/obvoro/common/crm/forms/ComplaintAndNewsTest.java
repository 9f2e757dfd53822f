/*
 * Drives complaint bills and firm news both through rendered pages, fetched with the signed-in
 * session, and through services called in-process. Each test makes unique codes from random digits
 * or nanoTime, creates what it needs by service or by direct insert, then checks the page HTML,
 * the service answer or the stored rows. The multi-step test walks the add pages in order, the way
 * a user clicks through them.
 */
package site.obvoro.common.crm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity.HandleStatusEnum;

/** Customer complaints (registration, progress, reasons) and the firm's news, by their pages and services. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ComplaintAndNewsTest {

    @Autowired
    TestRestTemplate http;

    @Autowired
    JdbcTemplate db;

    /**
     * Fails with the body as the message when the status isn't 200 or the HTML lacks the piece.
     */
    private void pageShows(String uri, String piece) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains(piece), page.getBody());
    }

    @Test
    void aComplaintIsListedOnTheProgressPageAndClosedThere() throws Exception {
        String cus = "C" + SignedIn.digits(9), today = new FastDate().toString();
        // appendHead creates the complaint header and returns its new bill number in the head row
        // as tbNo.
        String tbNo = new ServiceSign("SvrTranKS.appendHead").callLocal(SignedIn.handle(),
                DataRow.of("cus_code_", cus, "part_code_", "P1")).dataOut().head().getString("tbNo");
        // The search takes today as both start and end date. The bill shows up as the value of a
        // row checkbox.
        pageShows("FrmKSProcess?submit=search&handle_status_=&start_date_=" + today + "&end_date_=" + today,
                "value='" + tbNo + "'");
        // Passing the bill number as checkBoxName closes it. The stored handle_status_ must then
        // be the ordinal of 结案.
        SignedIn.page(http, "FrmKSProcess.finish?checkBoxName=" + tbNo);
        assertEquals(HandleStatusEnum.结案.ordinal(), db.queryForObject(
                "select handle_status_ from customer_complaint_h where corp_no_=? and tb_no_=?", Integer.class, SignedIn.CORP, tbNo));
        // The success notice appears on the next plain visit of the progress page.
        pageShows("FrmKSProcess", "结案成功");
    }

    @Test
    void theReasonTotalsShowAConfirmedComplaintWithItsSalesLine() throws Exception {
        String name = "划伤" + SignedIn.digits(9), bc = "BC" + SignedIn.digits(9), ks = "KS" + SignedIn.digits(9);
        String part = "P" + SignedIn.digits(9), today = new FastDate().toString();
        assertTrue(new ServiceSign("SvrQCBadReasonAppend").callLocal(SignedIn.handle(), DataRow.of("name_", name)).isOk());
        // The reason's code is generated, so it is read back by its unique name.
        String cause = db.queryForObject("select code_ from qc_bad_reason where corp_no_=? and name_=?", String.class, SignedIn.CORP, name);
        // A sales line with Num_ 3 at 2.5 each, so OriAmount_ 7.5, which the totals page must
        // show.
        db.update("insert into TranB1B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriUP_, OriAmount_) values (?,?,1,?,3,2.5,7.5)",
                SignedIn.CORP, bc, part);
        // src_no_ links the complaint to that sales bill, and status_ 1 makes it count in the
        // totals.
        db.update("insert into customer_complaint_h (corp_no_, tb_no_, tb_date_, part_code_, cause_, status_, src_no_)"
                + " values (?,?,now(),?,?,1,?)", SignedIn.CORP, ks, part, cause, bc);
        String page = SignedIn.body(http, "FrmBadReasonKS?submit=search&cause_=" + cause + "&start_date_=" + today + "&end_date_=" + today);
        assertTrue(page.contains(name) && page.contains("FrmTranKS.modify?tbNo=" + ks) && page.contains("7.5"), page);
    }

    @Test
    void aComplaintIsAddedByChoosingItsCustomerThenItsProduct() throws Exception {
        String cus = "C" + SignedIn.digits(9), part = "P" + SignedIn.digits(9);
        // The customer is enabled and assigned to the signed-in user as its salesperson. The part
        // is in use and has a stock row, so both can be picked.
        db.update("insert into cusinfo (CorpNo_, Code_, Name_, ShortName_, SalesMode_, Disable_) values (?,?,?,?,0,0)",
                SignedIn.CORP, cus, "客户" + cus, "客户" + cus);
        db.update("insert into cussales (CorpNo_, CusCode_, SalesCode_, Status_) values (?,?,?,1)", SignedIn.CORP, cus, SignedIn.USER);
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, Spec_, Unit_, Used_) values (?,?,'螺丝','M3','PCS',1)", SignedIn.CORP, part);
        db.update("insert into PartStock (CorpNo_, Code_, Stock_, AvaiStock_) values (?,?,0,0)", SignedIn.CORP, part);

        // Each step is visited before its picker page. Each picker result must link to the next
        // step with the chosen code.
        SignedIn.page(http, "FrmTranKS.appendStep1");
        pageShows("SelectCusInfo?submit=1&SearchText_=" + cus, "href=\"FrmTranKS.appendStep2?code=" + cus + "\"");
        SignedIn.page(http, "FrmTranKS.appendStep2?code=" + cus);
        pageShows("SelectProduct_byPage?submit=1&SearchText_=" + part, "href=\"FrmTranKS.appendHead?partCode=" + part + "\"");
        SignedIn.page(http, "FrmTranKS.appendHead?partCode=" + part);
        // Completing the head step must leave exactly one complaint for this customer and part.
        assertEquals(1, db.queryForObject("select count(*) from customer_complaint_h where corp_no_=? and cus_code_=? and part_code_=?",
                Integer.class, SignedIn.CORP, cus, part));
    }

    @Test
    void aRegisteredComplaintIsFoundByItsNumber() throws Exception {
        IHandle handle = SignedIn.handle();
        // nanoTime % 100000 gives a customer code of up to five digits after C.
        String cus = "C" + System.nanoTime() % 100000;
        ServiceSign svr = new ServiceSign("SvrTranKS.appendHead").callLocal(handle, DataRow.of("cus_code_", cus, "part_code_", "P1"));
        assertTrue(svr.isOk(), svr.message());
        String tbNo = svr.dataOut().head().getString("tbNo");
        // Bill numbers of complaints begin with KS.
        assertTrue(tbNo.startsWith("KS"), tbNo);

        String today = new FastDate().toString();
        ServiceSign found = new ServiceSign("SvrTranKS.search").callLocal(handle,
                DataRow.of("start_date_", today, "end_date_", today, "tb_no_", tbNo));
        assertEquals(1, found.dataOut().size(), found.dataOut().json());
        assertEquals(cus, found.dataOut().getString("cus_code_"));
    }

    @Test
    void aComplaintLineAddedAfterAnEarlierOneIsDeletedTakesANewNumber() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = new ServiceSign("SvrTranKS.appendHead").callLocal(handle,
                DataRow.of("cus_code_", "C1", "part_code_", "P1")).dataOut().head().getString("tbNo");
        ServiceSign body = new ServiceSign("SvrTranKS.appendBody");
        assertTrue(body.callLocal(handle, DataRow.of("tb_no_", tbNo, "question_", "一")).isOk());
        assertTrue(body.callLocal(handle, DataRow.of("tb_no_", tbNo, "question_", "二")).isOk());
        assertTrue(new ServiceSign("SvrTranKS.deleteBody").callLocal(handle, DataRow.of("tb_no_", tbNo, "it_", 1)).isOk());
        ServiceSign svr = body.callLocal(handle, DataRow.of("tb_no_", tbNo, "question_", "三"));
        assertTrue(svr.isOk(), svr.message());
        assertEquals(List.of(2, 3), db.queryForList("select it_ from customer_complaint_b where corp_no_=? and tb_no_=? order by it_",
                Integer.class, SignedIn.CORP, tbNo));
    }

    @Test
    void theReasonTotalsWantADateRange() throws Exception {
        ServiceSign svr = new ServiceSign("SvrBadReasonKS").callLocal(SignedIn.handle(), DataRow.of());
        assertEquals("start_date_ 不允许为空", svr.message());
    }

    @Test
    void newsIsPublishedOnceByTitle() throws Exception {
        pageShows("FrmJournalism", "新闻管理");
        IHandle handle = SignedIn.handle();
        String title = "N" + System.nanoTime();
        ServiceSign append = new ServiceSign("TAppJournalism.append");
        DataRow news = DataRow.of("Type_", 1, "Title_", title, "Value_", "body", "Status_", 1, "NewsUrl_", "n.png");
        assertTrue(append.callLocal(handle, news).isOk());
        // The same news row sent again is refused by its title.
        assertEquals("标题 【" + title + "】 已经存在，无法继续增加！", append.callLocal(handle, news).message());
        // A new title without NewsUrl_ is refused for the missing picture.
        assertEquals("请上传新闻图片!", append.callLocal(handle,
                DataRow.of("Type_", 1, "Title_", title + "x", "Value_", "body", "Status_", 1)).message());
    }
}
