/*
 * Integration tests on a random port for the report, data-card, kanban, printing, upload and
 * QR-code pages. They check page titles and the print page's report list per firm. They also check
 * how a user's QR code is made, shared, scanned and renewed, how uploaded pictures are decoded,
 * and the errors of the print preview. drawn() renders a code the way the pages do and returns its
 * PNG bytes. shared() and decoded() post that picture as a multipart upload, as the phone share
 * button and the scan page do.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.http.client.ClientHttpRequestFactorySettings.Redirects;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.my.forms.ui.qrcode.UIQrCode;

/** Reports, data cards, kanban, printing, uploads and the QR code pages. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReportAndToolPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;
    @LocalServerPort
    private int port;

    /**
     * Each row is a form path and its expected title. Most titles carry a "1.0.0-" prefix, while
     * FrmDataCard and FrmUpdate do not.
     */
    @ParameterizedTest
    @CsvSource({ "FrmReport, 1.0.0-智能报表", "FrmDataCard, 数据元素", "FrmKanbanPlayer, 1.0.0-看板播放器",
            "FrmChargeMyBUReport, 1.0.0-我的领用物品清单", "FrmSimpleShopManage, 1.0.0-店铺设置",
            "FrmUploadFile, 1.0.0-上传附件", "FrmUpdate, FrmUpdate", "FrmQRCodeCreateUser, 1.0.0-我的二维码",
            "FrmQRDedecode, 1.0.0-扫码", "FrmQRCodeCreateCorporation, 1.0.0-企业二维码",
            "FrmSendPrint, 1.0.0-选择打印报表", "FrmKanbanAnalysis, 1.0.0-看板设置" })
    void aPageAnswers(String uri, String title) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        // The body is the failure message, so a failing page shows its error text.
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>" + title + "</title>"), page.getBody());
    }

    @Test
    void theQCSheetsPrintPageListsOnlyTheFirmsOwnReports() throws Exception {
        // Two report codes and a second firm number, each with 9 random digits: "own" belongs to
        // the signed-in firm and "other" to the made-up one.
        String own = "R" + SignedIn.digits(9), other = "R" + SignedIn.digits(9), corp = "L" + SignedIn.digits(9);
        // Each pair is {report code, firm}. Both rows are non-public (Public_ 0) TRptTranQC
        // reports, with a reportused row for the same firm.
        for (String[] report : new String[][] { { own, SignedIn.CORP }, { other, corp } }) {
            db.update("INSERT INTO reportlist (Class_, FileName_, CorpNo_, Public_, ReportName_, Code_, Final_, Level_, FileType_)"
                    + " VALUES ('TRptTranQC', ?, ?, 0, ?, ?, 1, 1, 1)", report[0] + ".rpt", report[1], "N" + report[0], report[0]);
            db.update("INSERT INTO reportused (CorpNo_, RptCode_, Default_) VALUES (?, ?, 0)", report[1], report[0]);
        }
        // as a QC sheet's 打印单据 reaches the print page
        SignedIn.page(http, "FrmStockTranQC.sendPrint?tbNo=QC" + own + "&status=1&class=TExportTranQC&printClassName=TRptTranQC");
        // FrmSendPrint is called with no parameters, so what it lists comes from the sendPrint
        // request just made in the same session.
        String page = SignedIn.body(http, "FrmSendPrint");
        assertTrue(page.contains(">N" + own + "<") && !page.contains(other), page);
    }

    @Test
    void theQRCodePagesShowACodeMadeForTheUserAndTheFirm() throws Exception {
        // (?s) lets . cross line breaks. The page must hold a code of "link" followed by 10
        // lowercase hex digits.
        assertTrue(SignedIn.page(http, "FrmQRCodeCreateUser").getBody().matches("(?s).*link[0-9a-f]{10}.*"));
        assertTrue(SignedIn.page(http, "FrmQRCodeCreateCorporation").getBody().matches("(?s).*link[0-9a-f]{10}.*"));
    }

    @Test
    void aScannedUserCodeGoesToTheLinkDecoderAndAnUnknownOneHome() throws Exception {
        DataRow headIn = DataRow.of("user_code_", SignedIn.USER, "user_name_", "T" + System.nanoTime());
        // The service is called in-process with the test's handle, and the new code comes back in
        // the dataOut's code_ field.
        String code = new ServiceSign("SvrCreateQRCode.buildUserQRCode").callLocal(SignedIn.handle(), headIn).dataOut()
                .getString("code_");
        // A code the service made redirects to FrmLinkDecoder with the same code, while a made-up
        // one goes to /forms/FrmDefault.
        assertTrue(SignedIn.location(http, "FrmQRCodeParsing?code=" + code).endsWith("/FrmLinkDecoder?code=" + code));
        assertTrue(SignedIn.location(http, "FrmQRCodeParsing?code=T" + System.nanoTime()).endsWith("/forms/FrmDefault"));
    }

    @Test
    void theAddressInAUsersQRCodeOpensTheCodesPage() throws Exception {
        String page = SignedIn.body(http, "FrmQRCodeCreateUser");
        // the code holds the site's address (settings) and /i.<code>, asked for here of this server
        Matcher address = Pattern.compile("title=\"http://[^\"/]+(/i\\.(link[0-9a-f]{10}))\"").matcher(page);
        assertTrue(address.find(), page);
        // The JDK HttpClient does not follow redirects by default, so the 302 and its Location can
        // be checked.
        HttpResponse<String> scan = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port
                + address.group(1))).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(302, scan.statusCode(), scan.body());
        assertTrue(scan.headers().firstValue("Location").orElse("").endsWith("/FrmQRCodeParsing?code=" + address.group(2)));
    }

    @Test
    void aUsersQRCodeSharedAgainAfterItsCodeIsRenewedSharesTheNewPicture() throws Exception {
        JsonNode first = shared(drawn("first"));
        // a code older than 15 minutes is renewed on the next visit
        db.update("UPDATE csp_stand_in_record SET create_time_ = create_time_ - INTERVAL 20 MINUTE WHERE api_ = 'ApiQRCode'");
        byte[] picture = drawn("second");
        JsonNode second = shared(picture);
        // The renewed share gets a new url, and fetching that url returns exactly the second
        // picture's bytes.
        assertTrue(second.has("ossFileName") && !second.path("url").equals(first.path("url")), second.toString());
        assertArrayEquals(picture, http.getForObject(second.path("url").asText(), byte[].class));
    }

    /** What the phone's 微信分享 uploads (the page's picture, under the name the page gives) is answered with. */
    private JsonNode shared(byte[] png) throws Exception {
        // Reads the share call from the phone page, where its quotes are HTML-escaped as &quot;.
        // Group 1 is the file name to upload under and group 2 is the form that takes the upload.
        Matcher share = Pattern.compile("shareWXDom\\(&quot;\\.qrBox&quot;, &quot;([^&]+)&quot;, &quot;([^&]+)&quot;\\)")
                .matcher(SignedIn.body(http, "FrmQRCodeCreateUser?device=phone"));
        assertTrue(share.find());
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A plain ByteArrayResource has no file name. The override gives the multipart part one,
        // so it is sent as a file.
        form.add("file1", new ByteArrayResource(png) {
            @Override
            public String getFilename() {
                return share.group(1);
            }
        });
        // The upload goes to /forms/<group 2> with the session token, and its answer is parsed as
        // JSON.
        return new ObjectMapper().readTree(http.postForObject("/forms/" + share.group(2) + "?sid=" + SignedIn.token(), form,
                String.class));
    }

    @Test
    void theScanPageReadsEveryDrawnCodeAndAPhotoOfOne() throws Exception {
        // its buttons (重新选择, 识别二维码) call the script the page names, which posts form1 as decoded() does
        assertTrue(SignedIn.body(http, "FrmQRDedecode").contains("/js/FrmQRDedecode.js"));
        String script = http.getForObject("/js/FrmQRDedecode.js", String.class);
        assertTrue(script.contains("function uploadQRCode()") && script.contains("function submitImage()"), script);
        // drawn as the code pages draw them (UIQrCode): one that the finder alone misses
        String url = "http://localhost:8080/i.link816a3c1f41";
        assertEquals(url, decoded(drawn(url)));
        // a photo: the code smaller, off centre and turned on a grey background
        BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(235, 235, 235), 640, 480, new Color(170, 170, 170)));
        g.fillRect(0, 0, 640, 480);
        g.rotate(Math.toRadians(7), 380, 250);
        g.drawImage(ImageIO.read(new ByteArrayInputStream(drawn(url))), 260, 130, 260, 260, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(photo, "png", png);
        assertEquals(url, decoded(png.toByteArray()));
    }

    private static byte[] drawn(String url) {
        // UIQrCode renders HTML holding the picture as a data URI. The regex takes the base64 text
        // after "base64," up to the closing quote.
        Matcher png = Pattern.compile("base64,([^\"]+)").matcher(new UIQrCode(null).setCode(url).toString());
        assertTrue(png.find());
        return Base64.getDecoder().decode(png.group(1));
    }

    /** Where FrmQRDedecode.decode sends the upload of the picture (the address it read). */
    private String decoded(byte[] png) throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file1", new ByteArrayResource(png) {
            @Override
            public String getFilename() {
                return "qr.png";
            }
        });
        // Redirects are not followed, so the Location header of the decode response is what is
        // returned. String.valueOf turns a missing Location into "null", which fails the
        // comparison rather than throwing.
        return String.valueOf(http.withRedirects(Redirects.DONT_FOLLOW).postForEntity("/forms/FrmQRDedecode.decode?sid="
                + SignedIn.token(), form, String.class).getHeaders().getLocation());
    }

    @Test
    void aPrintPreviewWantsTheReport() throws Exception {
        // Without rptId the preview answers state 0 with a message, and with an unknown rptId it
        // answers state 0 with another message.
        assertEquals("{\"state\":0,\"message\":\"rptId 不允许为空\"}", SignedIn.page(http, "FrmPrintPreview").getBody().strip());
        assertEquals("{\"state\":0,\"message\":\"无法根据报表序号获取打印数据！\"}",
                SignedIn.page(http, "FrmPrintPreview?rptId=" + System.nanoTime()).getBody().strip());
    }
}
