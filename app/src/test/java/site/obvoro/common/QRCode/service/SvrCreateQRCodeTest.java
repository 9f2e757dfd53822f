/*
 * Exercises the QR code service through signed local calls made with the test session's handle,
 * and the install page through a real HTTP request to the random-port server. The user tests check
 * the fields the service returns, that a repeat call gives the same code, and that another user
 * with the same name gets data carrying their own code. The firm tests check that a repeat call
 * gives the same code, that the guest install page redirects to the parsing page for that code,
 * and that a call without a firm is refused.
 */
package site.obvoro.common.QRCode.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** QR codes of a user and of a firm (the firm's is made once and handed back while valid). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrCreateQRCodeTest {

    /**
     * Port that Spring assigns to the random-port server, used to build absolute URLs for the raw
     * HttpClient request.
     */
    @LocalServerPort
    private int port;

    @Test
    void aUsersCodeIsMadeForTheUserNamed() throws Exception {
        // The nanoTime suffix gives each run a new user name, so the name_ check compares against
        // a name no earlier run has used.
        DataRow headIn = DataRow.of("user_code_", SignedIn.USER, "user_name_", "T" + System.nanoTime());
        ServiceSign svr = new ServiceSign("SvrCreateQRCode.buildUserQRCode").callLocal(SignedIn.handle(), headIn);
        assertTrue(svr.isOk(), svr.message());
        assertTrue(svr.dataOut().getString("code_").startsWith("link"), svr.dataOut().json());
        // name_ must be the input user name followed by the fixed suffix, with nothing else added.
        assertEquals(headIn.getString("user_name_") + "-用户码", svr.dataOut().getString("name_"));
        assertTrue(svr.dataOut().getString("data_").contains(SignedIn.USER), svr.dataOut().json());
        // asked again within 15 minutes: the same code
        ServiceSign again = new ServiceSign("SvrCreateQRCode.buildUserQRCode").callLocal(SignedIn.handle(), headIn);
        // Only code_ is compared, so this holds even if other output fields change between the two
        // calls.
        assertEquals(svr.dataOut().getString("code_"), again.dataOut().getString("code_"), again.dataOut().json());
        // another user of the same name: a code of his own
        ServiceSign other = new ServiceSign("SvrCreateQRCode.buildUserQRCode").callLocal(SignedIn.handle(),
                DataRow.of("user_code_", "99900101", "user_name_", headIn.getString("user_name_")));
        // Both users share the name, so this passes only if data_ is built from user_code_ and not
        // from user_name_.
        assertTrue(other.dataOut().getString("data_").contains("99900101"), other.dataOut().json());
    }

    @Test
    void aFirmsCodeIsKeptUnderTheFirmAndAskedForAgainGivesTheSame() throws Exception {
        // One handle is reused, so both calls run under the same signed-in session and firm.
        IHandle handle = SignedIn.handle();
        DataRow headIn = DataRow.of("corpNo", SignedIn.CORP);
        ServiceSign first = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(handle, headIn);
        assertTrue(first.isOk(), first.message());
        ServiceSign again = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(handle, headIn);
        // The second call must return exactly the first call's code_, not a newly made one.
        assertEquals(first.dataOut().getString("code_"), again.dataOut().getString("code_"), again.dataOut().json());
    }

    @Test
    void aScannedFirmsCodeOpensThePageItWasMadeFor() throws Exception {
        ServiceSign svr = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(SignedIn.handle(),
                DataRow.of("corpNo", SignedIn.CORP));
        String code = svr.dataOut().getString("code_");
        // the download page, open to guests, as a phone opens a scanned code (redirects not followed)
        URI uri = URI.create("http://127.0.0.1:" + port + "/forms/install?qr=" + code);
        // A default client carries no session cookie or sid, so the page sees a guest, and it does
        // not follow redirects, so the 302 itself is returned.
        HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(302, page.statusCode(), page.body());
        // orElse("") turns a missing Location header into a failed endsWith check rather than an
        // exception.
        String location = page.headers().firstValue("Location").orElse("");
        // endsWith ignores scheme and host and checks only the path and the code query that the
        // redirect carries.
        assertTrue(location.endsWith("/forms/FrmQRCodeParsing?code=" + code), location);
    }

    @Test
    void aFirmsCodeWantsTheFirm() throws Exception {
        ServiceSign svr = new ServiceSign("SvrCreateQRCode.buildCorporationQrCode").callLocal(SignedIn.handle(),
                new DataRow());
        // An empty DataRow has no corpNo, so the service must refuse it, and the message below
        // must match exactly.
        assertFalse(svr.isOk());
        assertEquals("企业帐套 不能为空", svr.message());
    }
}
