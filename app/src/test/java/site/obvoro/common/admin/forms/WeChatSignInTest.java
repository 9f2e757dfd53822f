/*
 * Walks the WeChat sign-in of a user by following each redirect by hand over java.net.http. A user
 * is created through SvrERPSynchroUser.appendUser, FrmWXLogin sends the browser to the WeChat QR
 * page, and scan() replays the authorization against the local server to get the address WeChat
 * would send back. The first scan leads to a bind form, where a wrong password is refused and the
 * right one opens FrmDefault; a second scan then signs the user in directly, and the sid in that
 * redirect loads a session for the same user. A second test checks that the account menu's OAuth
 * flow sets a CLIENTID cookie shaped like a WeChat openid.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.security.CustomSession;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** WeChat sign-in: a WeChat user scans the site's code (FrmWXLogin), binds his account once, then signs in. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WeChatSignInTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private TestRestTemplate http;
    @LocalServerPort
    private int port;

    /**
     * A relative path is sent to this server's random port; a full address goes out as it is. A
     * fresh HttpClient follows no redirects by default, so each 302 stays visible to location().
     */
    private HttpResponse<String> get(String address) throws Exception {
        String url = address.startsWith("/") ? "http://127.0.0.1:" + port + address : address;
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Asserts the answer is a redirect, with the body as the failure message, and returns its
     * Location header, or an empty string when there is none.
     */
    private static String location(HttpResponse<String> answer) {
        assertEquals(302, answer.statusCode(), answer.body());
        return answer.headers().firstValue("Location").orElse("");
    }

    /** The WeChat user scans (authorizes) on WeChat's page; WeChat sends the browser back to the program. */
    private String scan(String weChatPage, String weChatUser) throws Exception {
        // Keeps the query of the WeChat page, e.g. "appid=...&redirect_uri=...&state=x" from
        // ".../connect/qrconnect?appid=...#wechat_redirect", dropping any #fragment.
        String query = weChatPage.substring(weChatPage.indexOf('?') + 1).replaceFirst("#.*$", "");
        String back = location(get("/wechat-stand-in/connect/" + weChatPage.replaceFirst("^.*/connect/", "")
                .replaceFirst("\\?.*$", "") + "?" + query + "&user=" + weChatUser));
        // Cuts the redirect back to its /forms/... path so the next get() sends it to this server.
        return back.substring(back.indexOf("/forms/"));
    }

    @Test
    void aBoundWeChatUserSignsInByTheSiteCode() throws Exception {
        // the user comes from the firm's ERP (SvrERPSynchroUser.appendUser, in a system role), with his account
        String unique = SignedIn.digits(12);
        String role = "R" + unique;
        db.update("INSERT INTO userroles (CorpNo_, Code_, Name_, System_) VALUES ('999001', ?, 'wx', 1)", role);
        // unique has 12 digits, so substring(4) leaves 8 and the mobile has 11 digits, e.g. 139
        // plus 56789012.
        String mobile = "139" + unique.substring(4);
        ServiceSign added = new ServiceSign("SvrERPSynchroUser.appendUser").callLocal(SignedIn.handle(),
                DataRow.of("ERPAccount_", "#" + unique, "RoleCode_", role, "Name_", "wx", "Mobile_", mobile,
                        "Password_", "pw"));
        assertTrue(added.isOk(), added.message());
        String user = added.dataOut().head().getString("UserCode_");
        assertFalse(SignedIn.body(http, "FrmUserSecretMobile?userCode=" + user).contains("不存在"));
        // The client id is tied to the user code, so each run uses its own client.
        String clientId = "C" + user;

        String qrPage = location(get("/forms/FrmWXLogin?clientId=" + clientId));
        assertTrue(qrPage.startsWith("https://open.weixin.qq.com/connect/qrconnect?appid=local-wx-web"), qrPage);
        // The callback address is URL-encoded inside the QR page address, so it is decoded before
        // looking for scanLogin.
        assertTrue(URLDecoder.decode(qrPage, StandardCharsets.UTF_8).contains("/forms/FrmWXLogin.scanLogin&"), qrPage);
        // not bound yet: the user binds his account by its code and password
        String bind = location(get(scan(qrPage, "wx" + unique)));
        // An openid with no bound account leads to the bind form, and its state parameter carries
        // the scan on to the binding step.
        assertTrue(bind.contains("FrmWXLogin.bind?state="), bind);
        String bindPage = "/forms/" + bind.substring(bind.indexOf("FrmWXLogin.bind"));
        assertTrue(get(bindPage + "&opera=append&userCode=" + user + "&password=bad").body().contains("密码错误"));
        assertTrue(location(get(bindPage + "&opera=append&userCode=" + user + "&password=pw")).contains("FrmDefault?sid="));

        // bound: the next scan signs him in
        String home = location(get(scan(location(get("/forms/FrmWXLogin?clientId=" + clientId)), "wx" + unique)));
        assertTrue(home.contains("FrmDefault?sid=") && home.contains("isWXLogin=1"), home);
        // Takes the sid parameter's value out of the redirect, stopping at the next '&'.
        String sid = home.replaceFirst("^.*[?&]sid=([^&]+).*$", "$1");
        CustomSession session = new CustomSession();
        assertTrue(session.loadToken(sid));
        assertEquals(user, session.getUserCode());
        // his new device is allowed (FrmVerifyClient, or the administrator) before the home page opens
        db.update("UPDATE accountverify SET Used_=1 WHERE UserCode_=?", user);
        assertTrue(get("/999001-obm/FrmDefault?sid=" + sid).body().contains("<title>1.0.0-首页</title>"));
    }

    @Test
    void theAccountMenuTakesTheWeChatUsersOpenIdAsTheClient() throws Exception {
        String authorize = location(get("/forms/welcome?homepage=second"));
        assertTrue(authorize.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid=local-wx-app"), authorize);
        HttpResponse<String> back = get(scan(authorize, "wx" + System.nanoTime()));
        assertTrue(location(back).endsWith("/TFormHelpFile?wx=true&device=weixin"));
        // The cookie must be CLIENTID set to 'o' followed by 27 word characters, 28 characters in
        // all, the shape of an openid.
        assertTrue(back.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.matches("CLIENTID=o\\w{27};.*")),
                back.headers().allValues("Set-Cookie").toString());
    }
}
