/*
 * Requests the link, collector, data-card and area pages over HTTP as the signed-in user, and
 * calls the link-card and QR-code services directly. Rows for link cards, suppliers and firms are
 * written straight into the tables with random codes. Pages are then checked for status 200 and
 * for text that shows the right record. Redirect targets are read through SignedIn.location and
 * followed as pages of their own.
 */
package site.obvoro.common.link.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The pages of links between firms, data collection, data cards and areas, asked for by URL. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LinkAndToolPagesTest {

    @Autowired
    TestRestTemplate http;
    @Autowired
    JdbcTemplate db;

    /**
     * Asserts status 200 and the expected text, putting the body into the failure message, and
     * returns the body so the caller can check more.
     */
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
    void aPendingLinkCardIsEditedWhileItKeepsItsOwnFirms() throws Exception {
        // Three separate codes for the card, supplier and customer, each a letter followed by nine
        // digits.
        String card = "K" + SignedIn.digits(9), sup = "S" + SignedIn.digits(9), cus = "C" + SignedIn.digits(9);
        // Final_ 0 leaves the card unconfirmed.
        db.update("insert into SCMNetAccredit (CardNo_, SupCode_, CusCode_, Final_) values (?,?,?,0)", card, sup, cus);
        // The modify call sends the same firms back and changes only the remark.
        ServiceSign svr = new ServiceSign("TAppLinkCard.Modify").callLocal(SignedIn.handle(),
                DataRow.of("CardNo_", card, "SupCode_", sup, "CusCode_", cus, "Final_", false, "Remark_", "改"));
        assertTrue(svr.isOk(), svr.message());
        assertEquals("改", db.queryForObject("select Remark_ from SCMNetAccredit where CardNo_=?", String.class, card));
    }

    @Test
    void theAssistantShowsTheLinkRequestOfASupplierNotLinkedYet() throws Exception {
        String sup = "S" + SignedIn.digits(9);
        // The assistant answers a supplier with no link by redirecting; the target must be the
        // showUnunited page.
        String to = SignedIn.location(http, "FrmAssistant?code=" + sup + "&mobile=13800000000&shortName=N" + sup);
        assertTrue(to.contains("FrmAssistant.showUnunited?"), to);
        // Keeps the target from FrmAssistant.showUnunited onwards so it can be requested as a
        // page, and checks that the short name passed in appears as a field value.
        String page = pageShows(to.substring(to.indexOf("FrmAssistant.showUnunited")), "value=\"N" + sup + "\"");
        // not linked yet: its state, and the button that makes it a firm of its own
        assertTrue(page.contains("未互联") && page.contains("TFrmSupInfo.createCorpNo?code=" + sup), page);
    }

    @Test
    void theDecoderShowsTheFirmOfAQRCode() throws Exception {
        ServiceSign qr = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(SignedIn.handle(),
                DataRow.of("corpNo", SignedIn.CORP));
        assertTrue(qr.isOk(), qr.message());
        // The QR code built for the signed-in firm decodes to a page that names that firm's
        // account.
        pageShows("FrmLinkDecoder?code=" + qr.dataOut().getString("code_"), "帐套:" + SignedIn.CORP);
    }

    @Test
    void aScannedFirmAddedAsACustomerIsShownInTheCustomerList() throws Exception {
        // A new firm code, L followed by seven digits, written into ourinfo so that a QR code can
        // be built for it.
        String corp = "L" + SignedIn.digits(7);
        db.update("insert into ourinfo (CorpNo_, ShortName_, Name_) values (?,?,'己公司')", corp, "己" + corp);
        ServiceSign qr = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(SignedIn.handle(),
                DataRow.of("corpNo", corp));
        // Submitting the decoder form with this code must redirect to the customer list.
        String to = SignedIn.location(http, "FrmLinkDecoder?createCusInfoAndApplyLink=submit&code="
                + qr.dataOut().getString("code_"));
        assertTrue(to.endsWith("/TFrmCusInfo"), to);
        String page = pageShows("TFrmCusInfo?SearchText_=" + corp, "互联申请已发送到");
        // Reads the code of the customer row that links this firm to the new one through
        // VineCorp_.
        String code = db.queryForObject("select Code_ from cusinfo where CorpNo_=? and VineCorp_=?", String.class,
                SignedIn.CORP, corp);
        // The list must show both the customer code and the short name as cell text.
        assertTrue(page.contains(">" + code + "<") && page.contains(">己" + corp + "<"), page);
    }

    @Test
    void theCollectorDataCardAndAreaPagesAnswer() throws Exception {
        // The collector page is identified by its page title.
        pageShows("FrmCollector", "<title>1.0.0-零售单</title>");
        pageShows("FrmDataCard", "数据元素");
        assertEquals(200, SignedIn.page(http, "BaseArea").getStatusCode().value());
    }
}
