/*
 * Checks the sign-in pages. One test checks that the sign-in page references its script file and
 * that the program serves both that file and the shared page loader. Others load the index, the
 * firm's QR code and the WeChat sign-in page. The remaining tests use location, which calls a form
 * with SignedIn's token on a client that does not follow redirects, insists on a 302, and returns
 * the Location header, so each test can check where the browser is sent.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.ResponseEntity;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The sign-in pieces kept here: the home page, the firm's QR code, and the pages that send on. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SignInPagesTest {

    @Autowired
    private TestRestTemplate http;

    @LocalServerPort
    private int port;

    /** Where the page sends the browser on (redirects not followed). */
    private String location(String form) throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + port + "/forms/" + form + "?sid=" + SignedIn.token());
        HttpResponse<String> answer = HttpClient.newHttpClient()
                .send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
        // The body is used as the failure message, so an unexpected page shows up in the report.
        assertEquals(302, answer.statusCode(), answer.body());
        return answer.headers().firstValue("Location").orElse("");
    }

    /** The sign-in page names the files of its form (UIReact), which the program serves. */
    @Test
    void theSignInPageLoadsItsForm() {
        // The script tag holds an absolute URL that includes the random port, so the expected text
        // has to be built from port.
        String file = "http://127.0.0.1:" + port + "/aui/aui-FrmLogin.js";
        String page = http.getForObject("/forms/WebDefault", String.class);
        assertTrue(page.contains("<script src=\"" + file + "\"></script>"), page);
        // The served script signs in by calling the ApiUserLogin.getToken service.
        assertTrue(http.getForObject(file, String.class).contains("fetch('/services/ApiUserLogin.getToken'"));
        assertTrue(http.getForObject("/aui/aui-babel.js", String.class).contains("loadAuiPage: function"));
    }

    @Test
    void index() throws Exception {
        assertTrue(SignedIn.page(http, "FrmIndex").getBody().contains("升级维护"));
    }

    @Test
    void theFirmsQrCode() throws Exception {
        ResponseEntity<String> answer = SignedIn.page(http, "FrmQRCodeCreateCorporation");
        // The status is checked first, with the body as the message, before the QR page's text is
        // checked.
        assertEquals(200, answer.getStatusCode().value(), answer.getBody());
        assertTrue(answer.getBody().contains("企业码"));
    }

    @Test
    void forgetPwdSendsToForgetPassword() throws Exception {
        assertTrue(location("FrmForgetPwd").endsWith("/forms/FrmForgetPassword"));
    }

    @Test
    void aQrCodeWithoutACodeSendsHome() throws Exception {
        assertTrue(location("FrmQRCodeParsing").endsWith("/forms/FrmDefault"));
    }

    @Test
    void verifyClientSendsHome() throws Exception {
        // With SignedIn's token and no CLIENTID parameter, the page redirects to FrmDefault
        // instead of showing the code form.
        assertTrue(location("FrmVerifyClient").endsWith("/forms/FrmDefault"));
    }

    @Test
    void weChatSignInWantsADeviceCode() throws Exception {
        assertTrue(SignedIn.page(http, "FrmWXLogin").getBody().contains("设备码为空,不允许登录"));
    }
}
