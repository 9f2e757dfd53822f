/*
 * Boots the whole application on a random port and checks the device gate in two ways. The first
 * way calls the ISecurityDeviceCheck bean directly with a session built by hand. The second way
 * sends raw HTTP requests that do not follow redirects. The second test makes its own user, mobile
 * number and device, gets a token for them, and then walks the verification flow in a fixed order:
 * redirect, form, script, sending a code, an empty code, a wrong code, the real code read from the
 * database, and at the end a forbidden state written straight into the table.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Handle;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.ISecurityDeviceCheck;
import cn.cerc.mis.core.SecurityDevice;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.ISecurityService;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** A device the centre has not allowed is verified by a code texted to the user (FrmVerifyClient). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeviceCheckTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private TestRestTemplate http;
    @LocalServerPort
    private int port;

    /**
     * Builds the URL under /forms/ on the random port. A fresh java.net.http client does not
     * follow redirects by default, so a 302 comes back as "302 " plus its Location header and
     * callers can test the target with endsWith. Any other status returns the body.
     */
    private String get(String uri) throws Exception {
        HttpResponse<String> answer = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/forms/" + uri)).build(),
                HttpResponse.BodyHandlers.ofString());
        return answer.statusCode() == 302 ? "302 " + answer.headers().firstValue("Location").orElse("") : answer.body();
    }

    /**
     * The check reads user_code and CLIENTID from the session, so setSession must come before
     * pass.
     */
    private static SecurityDevice pass(String userCode, String device) {
        CustomSession session = new CustomSession();
        session.setProperty("user_code", userCode);
        session.setProperty("CLIENTID", device);
        ISecurityDeviceCheck check = Application.getBean(ISecurityDeviceCheck.class);
        check.setSession(session);
        return check.pass(null);
    }

    @Test
    void aWhiteListedUserPassesAndAnotherWithoutADeviceSignsInAgain() {
        // A user code with no device at all is expected to be permitted, while SignedIn.USER with
        // the literal text "null" as its device is sent back to sign in.
        assertEquals(SecurityDevice.permit, pass("99900101", null));
        assertEquals(SecurityDevice.login, pass(SignedIn.USER, "null"));
    }

    @Test
    void aNewDeviceIsAllowedByTheCodeTextedToTheUser() throws Exception {
        // Codes come from nanoTime so that repeated runs get new values. The mobile is "138" plus
        // eight zero-padded digits, e.g. a remainder of 1234 gives 13800001234, which is 11
        // digits.
        String user = "T" + System.nanoTime() % 1000000000L;
        String mobile = "138" + String.format("%08d", System.nanoTime() % 100000000L);
        // An enabled, unlocked user with the plain password 'pw'. Its mobile is the key used later
        // to read back the code that was sent.
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_, Mobile_) VALUES ('999001', ?, UUID(), 'device', '', 1, 0, 0, 'pw', 0, ?)", user, mobile);
        String device = "M" + System.nanoTime();
        // Signs in with the new device id so that the token and device belong to the same pair
        // checked by the pages.
        String token = Application.getBean(ISecurityService.class).getToken(new Handle(new CustomSession()),
                DataRow.of("userCode", user, "password", "pw", "clientId", device, "device", "pc").toDataSet())
                .head().getString("token");
        // Whatever state sign-in left, Used_ 0 makes the pages treat this device as not yet
        // verified.
        db.update("UPDATE accountverify SET Used_ = 0 WHERE UserCode_ = ? AND MachineCode_ = ?", user, device);

        // Each request carries the token as sid and the device as CLIENTID.
        String sid = "sid=" + token + "&CLIENTID=" + device;
        assertTrue(get("FrmDefault?" + sid).endsWith("/forms/FrmVerifyClient"));
        assertTrue(get("FrmVerifyClient?" + sid).contains("<title>1.0.0-设备验证</title>"));
        assertTrue(get("FrmVerifyClient?" + sid).contains("<script src=\"/js/sys/FrmVerifyClient.js\"></script>"));
        assertTrue(http.getForObject("/js/sys/FrmVerifyClient.js", String.class)
                .contains("function sendCode(sender) {\n    fetch('FrmVerifyClient.sendVerifyCode'"));
        // The code must be sent before it is read from csp_verify_code. The empty and wrong
        // submissions that follow each get their own refusal message.
        assertTrue(get("FrmVerifyClient.sendVerifyCode?" + sid).contains("验证码已发送"));
        assertTrue(get("FrmVerifyClient?submit=update&verifyCode=&" + sid).contains("验证码不允许为空，请输入您收到的验证码"));
        assertTrue(get("FrmVerifyClient?submit=update&verifyCode=x&" + sid).contains("验证码错误或已过期"));

        // queryForObject throws unless exactly one row matches, which is why the mobile was made
        // fresh.
        String code = db.queryForObject("SELECT code_ FROM csp_verify_code WHERE mobile_ = ?", String.class, mobile);
        // The right code sends the browser on to FrmDefault and marks the device row as used.
        assertTrue(get("FrmVerifyClient?submit=update&verifyCode=" + code + "&" + sid).endsWith("/FrmDefault"));
        assertEquals(1, db.queryForObject("SELECT Used_ FROM accountverify WHERE UserCode_ = ? AND MachineCode_ = ?",
                Integer.class, user, device));
        assertFalse(get("FrmDefault?" + sid).endsWith("/FrmVerifyClient"));

        // Used_ 2 alone is not enough here. The cached device entry under the MemoryBuffer key for
        // this user and device is also deleted in Redis, and only then is the next page expected
        // to answer "device forbidden".
        db.update("UPDATE accountverify SET Used_ = 2 WHERE UserCode_ = ? AND MachineCode_ = ?", user, device);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(MemoryBuffer.buildKey(SystemBuffer.User.device, user, device));
        }
        assertTrue(get("FrmDefault?" + sid).contains("device forbidden"));
    }
}
