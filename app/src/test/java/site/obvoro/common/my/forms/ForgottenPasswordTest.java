/*
 * Walks the forgotten-password page through its whole flow over HTTP. It seeds a user with a
 * mobile number and reads the form's ticket. It fetches the picture, asks for a texted code using
 * the picture code, then resets the password with that code and signs in with the new one. The
 * picture code is read from Redis and the texted code from csp_verify_code, not from the image or
 * a phone. The ticket ties the steps together: it keys the picture code and travels with each
 * request.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Resetting a forgotten password: picture code, then a code texted to the mobile, then the new password. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ForgottenPasswordTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    /**
     * Reads the picture code stored for this ticket, under the key MemoryBuffer builds from the
     * page class and the ticket. Try-with-resources closes the Jedis connection.
     */
    private static String pictureCode(String ticket) {
        try (Jedis redis = JedisFactory.getJedis()) {
            return redis.get(MemoryBuffer.buildObjectKey(FrmForgetPassword.class, ticket, 10));
        }
    }

    @Test
    void aPasswordIsResetWithTheCodesAndTheNewOneSignsIn() throws Exception {
        String user = "T" + System.nanoTime() % 1000000000L;
        // The mobile is 139 followed by eight digits, with %08d padding the remainder, e.g. a
        // remainder of 1234567 gives 13901234567.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_, Mobile_) VALUES ('999001', ?, UUID(), 'forgot', '', 1, 0, 0, 'old', 0, ?)", user, mobile);
        // the page names its script (changeImg for the picture, sendCode for the texted code); its form's ticket
        String form = http.getForObject("/forms/FrmForgetPassword", String.class);
        assertTrue(form.contains("<script src=\"/js/FrmForgetPassword.js\"></script>"), form);
        String script = http.getForObject("/js/FrmForgetPassword.js", String.class);
        assertTrue(script.contains("'FrmForgetPassword.getVerifyPic?ticket='")
                && script.contains("fetch('FrmForgetPassword.sendVerifyCode'"), script);
        // The regex keeps only the hex value of the hidden ticket input; (?s) lets .* cross line
        // breaks, so the whole page is replaced by that one group.
        String ticket = form.replaceFirst("(?s).*id=\"ticket\" name=\"ticket\" value=\"([0-9a-f]+)\".*", "$1");
        ResponseEntity<byte[]> picture = http.getForEntity("/forms/FrmForgetPassword.getVerifyPic?ticket=" + ticket,
                byte[].class);
        // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, picture.getBody()[0]); // a JPEG picture
        assertEquals((byte) 0xD8, picture.getBody()[1]);
        assertTrue(String.valueOf(picture.getHeaders().getFirst("Content-Type")).startsWith("image/jpeg"));
        assertEquals("no-cache", picture.getHeaders().getFirst("Cache-Control"));
        String send = "/forms/FrmForgetPassword.sendVerifyCode?mobile=" + mobile + "&ticket=" + ticket + "&imgVerifyCode=";

        // The code is read before any guess, because the wrong guess below spends it.
        String shown = pictureCode(ticket);
        assertTrue(http.getForObject(send + "x", String.class).contains("图形验证码不正确，请重新输入图形码"));
        // a wrong guess spends the picture code: the page shows a new one
        assertTrue(http.getForObject(send + shown, String.class).contains("无效的图形验证码，请点击图形码刷新"));
        // Fetching the picture again stores a fresh code for the same ticket, which is read
        // straight after and accepted.
        http.getForEntity("/forms/FrmForgetPassword.getVerifyPic?ticket=" + ticket, byte[].class);
        assertTrue(http.getForObject(send + pictureCode(ticket), String.class).contains("\"result\":true"));
        // Once a texted code has been sent, the picture code is spent as well.
        assertTrue(http.getForObject(send + "1234", String.class).contains("无效的图形验证码，请点击图形码刷新"));

        // The texted code is taken from the table the page stores it in, keyed by mobile.
        String code = db.queryForObject("SELECT code_ FROM csp_verify_code WHERE mobile_ = ?", String.class, mobile);
        String reset = "/forms/FrmForgetPassword?confirm=1&mobile=" + mobile + "&user_new_password=new123"
                + "&user_confirm_new_password=new123&verify_code=";
        // Appending x to six zeros makes a value that cannot match the stored code, so the reset
        // is refused.
        assertTrue(http.getForObject(reset + "000000x", String.class).contains("验证码错误或已过期"));
        assertTrue(http.getForObject(reset + code, String.class).contains("登录密码修改成功"));
        // Signing in with the new password proves the reset was stored for this user.
        assertTrue(SignedIn.signIn(user, "new123").isOk());
    }
}
