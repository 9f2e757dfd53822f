/*
 * Checks the WeChat push endpoint over plain HTTP, without signing in. The signed test builds the
 * signature the same way the endpoint is expected to verify it. That signature comes from the
 * token configured under wechat.public.token, the timestamp, the nonce and the echo string. A
 * wrong or missing signature must give 403. A malformed XML post must get 200 with no body.
 */
package site.obvoro.start.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import site.obvoro.StartApp;

/** WeChat's pushes: the address check echoes its string, a push that is no XML is answered empty. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WeChatAcceptPushTest {

    @Autowired
    private TestRestTemplate http;

    @Value("${wechat.public.token}")
    private String token;

    @Test
    void theAddressCheckEchoesItsStringWhenSignedWithTheAccountsToken() throws Exception {
        String echo = "T" + System.nanoTime();
        // The token, timestamp "1", nonce "2" and echo string are sorted as strings before
        // hashing.
        String[] parts = { token, "1", "2", echo };
        Arrays.sort(parts);
        // SHA-1 of the joined parts, written as lowercase hex by HexFormat.
        String signature = HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes()));
        ResponseEntity<String> answer = http.getForEntity(
                "/forms/WeChatAcceptPush?signature=" + signature + "&timestamp=1&nonce=2&echostr=" + echo, String.class);
        assertEquals(200, answer.getStatusCode().value());
        assertEquals(echo, answer.getBody());
        // The same request with a wrong signature, "s", must be refused.
        assertEquals(403, http.getForEntity("/forms/WeChatAcceptPush?signature=s&timestamp=1&nonce=2&echostr=" + echo,
                String.class).getStatusCode().value());
    }

    @Test
    void anAddressCheckWithoutASignatureIsForbidden() {
        assertEquals(403, http.getForEntity("/forms/WeChatAcceptPush?timestamp=1&nonce=2&echostr=x", String.class)
                .getStatusCode().value());
    }

    @Test
    void aPushThatIsNoXmlIsAnsweredEmpty() {
        // The body is cut off after an opening tag, so it is not well-formed XML.
        ResponseEntity<String> answer = http.postForEntity("/forms/WeChatAcceptPush", "<xml><MsgType>", String.class);
        assertEquals(200, answer.getStatusCode().value());
        // An empty body comes back as null.
        assertNull(answer.getBody());
    }
}
