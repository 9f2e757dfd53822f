package site.obvoro.common.link.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The pages of links between firms, data collection, data cards and areas, asked for by URL. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LinkAndToolPagesTest {

    @Autowired
    TestRestTemplate http;

    private String pageShows(String uri, String piece) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains(piece), page.getBody());
        return page.getBody();
    }

    @Test
    void theLinkPagesAnswer() throws Exception {
        pageShows("TLink", "互联平台");
        assertTrue(new ServiceSign("TAppLinkCard.Download").callLocal(SignedIn.handle()).isOk());
    }

    @Test
    void theAssistantShowsTheLinkRequestOfASupplierNotLinkedYet() throws Exception {
        pageShows("FrmAssistant.showUnunited?ExistLink=false&code=S001&mobile=13800000000&shortName=Sup",
                "申请与其他协力商互联");
    }

    @Test
    void theDecoderShowsTheFirmOfAQRCode() throws Exception {
        ServiceSign qr = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(SignedIn.handle(),
                DataRow.of("corpNo", SignedIn.CORP));
        assertTrue(qr.isOk(), qr.message());
        pageShows("FrmLinkDecoder?code=" + qr.dataOut().getString("code_"), "帐套:" + SignedIn.CORP);
    }

    @Test
    void theCollectorDataCardAndAreaPagesAnswer() throws Exception {
        pageShows("FrmCollector", "采集项目二维码");
        pageShows("FrmDataCard", "数据元素");
        assertEquals(200, SignedIn.page(http, "BaseArea").getStatusCode().value());
    }
}
