package site.obvoro.start.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import site.obvoro.StartApp;

/** WeChat's pushes: the address check echoes its string, a push that is no XML is answered empty. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WeChatAcceptPushTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void theAddressCheckEchoesItsStringWhenNoTokenIsSet() {
        String echo = "T" + System.nanoTime();
        ResponseEntity<String> answer = http.getForEntity(
                "/forms/WeChatAcceptPush?signature=s&timestamp=1&nonce=2&echostr=" + echo, String.class);
        assertEquals(200, answer.getStatusCode().value());
        assertEquals(echo, answer.getBody());
    }

    @Test
    void anAddressCheckWithoutASignatureIsForbidden() {
        assertEquals(403, http.getForEntity("/forms/WeChatAcceptPush?timestamp=1&nonce=2&echostr=x", String.class)
                .getStatusCode().value());
    }

    @Test
    void aPushThatIsNoXmlIsAnsweredEmpty() {
        ResponseEntity<String> answer = http.postForEntity("/forms/WeChatAcceptPush", "<xml><MsgType>", String.class);
        assertEquals(200, answer.getStatusCode().value());
        assertNull(answer.getBody());
    }
}
