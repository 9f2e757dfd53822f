package site.obvoro.common.crm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Customer complaints (registration, progress, reasons) and the firm's news, by their pages and services. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ComplaintAndNewsTest {

    @Autowired
    TestRestTemplate http;

    private void pageShows(String uri, String piece) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains(piece), page.getBody());
    }

    @Test
    void theComplaintPagesAnswer() throws Exception {
        pageShows("FrmTranKS", "客诉登记表");
        pageShows("FrmKSProcess", "客诉进度查询");
        pageShows("FrmBadReasonKS", "客诉原因统计表");
    }

    @Test
    void aRegisteredComplaintIsFoundByItsNumber() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000;
        ServiceSign svr = new ServiceSign("SvrTranKS.appendHead").callLocal(handle, DataRow.of("cus_code_", cus, "part_code_", "P1"));
        assertTrue(svr.isOk(), svr.message());
        String tbNo = svr.dataOut().head().getString("tbNo");
        assertTrue(tbNo.startsWith("KS"), tbNo);

        String today = new FastDate().toString();
        ServiceSign found = new ServiceSign("SvrTranKS.search").callLocal(handle,
                DataRow.of("start_date_", today, "end_date_", today, "tb_no_", tbNo));
        assertEquals(1, found.dataOut().size(), found.dataOut().json());
        assertEquals(cus, found.dataOut().getString("cus_code_"));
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
        assertEquals("标题 【" + title + "】 已经存在，无法继续增加！", append.callLocal(handle, news).message());
        assertEquals("请上传新闻图片!", append.callLocal(handle,
                DataRow.of("Type_", 1, "Title_", title + "x", "Value_", "body", "Status_", 1)).message());
    }
}
