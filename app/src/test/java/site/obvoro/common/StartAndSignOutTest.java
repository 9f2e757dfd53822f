/*
 * Checks what the server answers without signing in, and the sign-out round trip. Guest requests
 * go through TestRestTemplate. Where a redirect must be seen as a 302, the test sends a raw
 * HttpClient request to the random port instead, because that client does not follow redirects by
 * default.
 */
package site.obvoro.common;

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

/** What answers before signing in (icon, update notice, setup, maintenance), and signing out. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StartAndSignOutTest {

    /**
     * Bound to the random port, so relative paths reach the running server; the test also passes
     * it to SignedIn.page for the signed-in request.
     */
    @Autowired
    private TestRestTemplate http;
    /**
     * Used only where a URL is built by hand for HttpClient.
     */
    @LocalServerPort
    private int port;

    @Test
    void theSiteIconIsServedForAYear() {
        ResponseEntity<byte[]> icon = http.getForEntity("/favicon.ico", byte[].class);
        assertEquals(200, icon.getStatusCode().value());
        assertEquals("image/x-icon", icon.getHeaders().getContentType().toString());
        // 31536000 seconds is 365 × 86400, which is one year of caching.
        assertEquals("public, max-age=31536000", icon.getHeaders().getCacheControl());
        assertTrue(icon.getBody().length > 0);
    }

    @Test
    void theOldHomeAddressShowsTheUpdateNotice() {
        String page = http.getForObject("/public/WebDefault", String.class);
        assertTrue(page.contains("访问新版地址。"), page);
    }

    @Test
    void theServerRegistersItselfAndTheMaintenancePageOpensToGuests() {
        // The setup call must answer this exact JSON string. It is requested before FrmIndex
        // within the same test.
        assertEquals("{\"result\":true,\"message\":\"success\"}", http.getForObject("/forms/setup", String.class));
        String page = http.getForObject("/forms/FrmIndex", String.class);
        // Requested as a guest; both the maintenance title and the loadText marker must appear.
        assertTrue(page.contains("<title>升级维护</title>") && page.contains("loadText"), page);
    }

    @Test
    void theForgottenPasswordPageAnswers() {
        String page = http.getForObject("/forms/FrmForgetPassword", String.class);
        assertTrue(page.contains("<title>1.0.0-重设我的密码</title>"), page);
    }

    @Test
    void signingOutSendsTheDeviceBackToTheHomePage() throws Exception {
        // The signed-in logout page must carry the script call that leads to TFrmLogout.exit.
        assertTrue(SignedIn.page(http, "TFrmLogout").getBody().contains("appLogout('TFrmLogout.exit')"));
        // CLIENTID C1 and the current session token as sid are passed on the query string, as the
        // logout script would send them.
        String url = "http://127.0.0.1:" + port + "/forms/TFrmLogout.exit?CLIENTID=C1&sid=" + SignedIn.token();
        HttpResponse<String> exit = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(302, exit.statusCode(), exit.body());
        // The redirect target must end with the home page, carrying the same CLIENTID and
        // device=pc.
        assertTrue(exit.headers().firstValue("Location").orElse("").endsWith("/FrmDefault?CLIENTID=C1&device=pc"),
                exit.headers().toString());
    }
}
