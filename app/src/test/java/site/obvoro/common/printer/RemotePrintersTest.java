/*
 * Calls the remote print endpoints as the signed-in user. The first test posts straight to the
 * service URL, with the session token in the query and a form field dataIn carrying JSON. It then
 * reads the report types from the JSON answer. The second test sends a cloud receipt to print and
 * expects a refusal that names the data service it could not reach.
 */
package site.obvoro.common.printer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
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
    @LocalServerPort
    private int port;

    @Test
    void thePrintersAreOffered() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        // dataIn goes as a URL-encoded form field whose value is JSON with an empty head.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("dataIn", "{\"head\":{}}");
        String body = http.postForObject("/services/SvrRemotePrint.getReportType?sid=" + SignedIn.token(),
                new HttpEntity<>(form, headers), String.class);
        assertTrue(body.contains("\"state\":1"), body);
        // Each report type comes as a pair of class name and title.
        assertTrue(body.contains("[\"TRptTranAB\",\"进货单\"]"), body);
        assertTrue(body.contains("[\"TRptPaidAR\",\"收款单\"]"), body);
    }

    @Test
    void aCloudReceiptWhoseDataCannotBeReadIsNotSentAndTheUserIsToldWhy() throws Exception {
        // The page for a random nine-digit IS receipt is opened first; its content is not checked.
        SignedIn.body(http, "FrmSendPrint?printClassName=TRptTranIS&tbNo=IS" + SignedIn.digits(9));
        // the cloud warehouse's report data service is not in this program, so reading the receipt fails
        String answer = SignedIn.post(port, "FrmSendPrint.sendASync", Map.of("data",
                "{\"head\":{\"report\":\"1,2,R1,f.rpt,md5,云仓进货单,false\",\"machineCode\":\"M1`P1\"}}", "fastPrint", "false")).body();
        // Both parts are required, because a false result alone could come from some other
        // failure.
        assertTrue(answer.contains("\"result\":false") && answer.contains("SvrTranIS.GetReportData"), answer);
    }
}
