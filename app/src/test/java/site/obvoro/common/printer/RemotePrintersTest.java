package site.obvoro.common.printer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The print terminal asks which reports this server prints: the printers of the program answer with their names. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RemotePrintersTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void thePrintersAreOffered() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("dataIn", "{\"head\":{}}");
        String body = http.postForObject("/services/SvrRemotePrint.getReportType?sid=" + SignedIn.token(),
                new HttpEntity<>(form, headers), String.class);
        assertTrue(body.contains("\"state\":1"), body);
        assertTrue(body.contains("[\"TRptTranAB\",\"进货单\"]"), body);
        assertTrue(body.contains("[\"TRptPaidAR\",\"收款单\"]"), body);
    }
}
