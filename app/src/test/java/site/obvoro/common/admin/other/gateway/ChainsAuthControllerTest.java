/*
 * Checks that /auth/driver accepts only the application token set in the auth.driver.token
 * property.
 */
package site.obvoro.common.admin.other.gateway;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.StartApp;

/** The driver sign-in (/auth/driver) takes the application token of the settings (auth.driver.token). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ChainsAuthControllerTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void theTokenOfTheSettingsPassesAndAnotherIsRefused() {
        // The property is set for this process and cleared in finally so other tests do not see
        // it.
        System.setProperty("auth.driver.token", "dpl-token-1");
        try {
            String answer = http.getForObject("/auth/driver?token=dpl-token-1&corpNo=000009", String.class);
            // With the matching token the request gets past the token check and fails later at the
            // target corp check for 000009, which shows the token was accepted.
            assertTrue(answer.contains("目标帐套校验失败"), answer);
            answer = http.getForObject("/auth/driver?token=dpl-token-2&corpNo=000009", String.class);
            // A different token is refused at the token check itself.
            assertTrue(answer.contains("应用令牌校验失败"), answer);
        } finally {
            System.clearProperty("auth.driver.token");
        }
    }
}
