/*
 * Checks signing in through SignedIn.signIn and what a page does with the sid it is given. A good
 * password returns the firm's code and a token, and that token makes FrmHeartbeat answer state
 * "1". A wrong password gives the fixed message and an empty token. An empty sid, a short sid and
 * an unknown 32-character sid each get the sign-in page instead.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import cn.cerc.db.core.DataSet;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Signing in (SecurityService) and the session a page restores from its token (sid). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SignInTest {
    /**
     * The marker text that identifies the sign-in page in a response.
     */
    private static final String SIGN_IN_PAGE = "aui.FrmLogin";

    @Autowired
    private TestRestTemplate http;

    @Test
    void theTokenOfASignedInUserOpensPages() throws Exception {
        DataSet dataOut = SignedIn.signIn(SignedIn.USER, "admin");
        assertTrue(dataOut.isOk(), dataOut.message());
        assertEquals(SignedIn.CORP, dataOut.head().getString("CorpNo_"));
        String token = dataOut.head().getString("token");
        // String.valueOf turns a null body into "null", so contains fails with the page text shown
        // instead of throwing.
        String page = String.valueOf(http.getForObject("/forms/FrmHeartbeat?sid=" + token, String.class));
        assertTrue(page.contains("\"state\":\"1\""), page);
    }

    @Test
    void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
        DataSet dataOut = SignedIn.signIn(SignedIn.USER, "not-admin");
        assertFalse(dataOut.isOk());
        assertEquals("您输入的登录密码错误，请重新输入！", dataOut.message());
        // The head row still exists on failure, but its token is empty.
        assertEquals("", dataOut.head().getString("token"));
    }

    @Test
    void aPageAskedForWithoutAValidTokenShowsTheSignInPage() {
        // Three sid shapes: empty, too short, and well-formed but unknown.
        for (String sid : List.of("", "short", "0123456789abcdef0123456789abcdef")) {
            String page = String.valueOf(http.getForObject("/forms/FrmHeartbeat?sid=" + sid, String.class));
            assertTrue(page.contains(SIGN_IN_PAGE), sid + ": " + page);
        }
    }
}
