/*
 * Starts the whole program on a random port and asks it for two pages through the injected
 * TestRestTemplate. The root may redirect and must end at the sign-in page. A request on the dpl
 * path must answer with a success status and the notice for requests no longer supported.
 */
package site.obvoro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/** Starts the program as StartApp does and asks it for pages over HTTP. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StartAppTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void rootShowsTheSignInPage() {
        ResponseEntity<String> root = http.getForEntity("/", String.class);
        // A redirect from the root is followed once by reading its Location; a direct answer is
        // used as it comes.
        String page = root.getStatusCode().is3xxRedirection()
                ? http.getForObject(root.getHeaders().getLocation(), String.class)
                : root.getBody();
        assertTrue(String.valueOf(page).contains("aui.FrmLogin"), page);
    }

    @Test
    void aRetiredDplPathAnswersWithItsNotice() {
        ResponseEntity<String> answer = http.getForEntity("/dpl/SvrOld", String.class);
        assertTrue(answer.getStatusCode().is2xxSuccessful() && String.valueOf(answer.getBody()).contains("不再支持的请求方式"),
                answer.getStatusCode() + " " + answer.getBody());
    }
}
