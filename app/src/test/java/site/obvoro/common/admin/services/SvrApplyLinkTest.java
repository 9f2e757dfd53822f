package site.obvoro.common.admin.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The link between a firm and its down-stream customer, answered under the other server's interface name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrApplyLinkTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    private String call(String service, String headIn) throws Exception {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("dataIn", "{\"head\":" + headIn + "}");
        return http.postForObject("/services/" + service + "?sid=" + SignedIn.token(), form, String.class);
    }

    @Test
    void theLinkOfACustomerIsFoundByItsCode() throws Exception {
        String cus = "C" + System.nanoTime() % 1000000;
        db.update("INSERT INTO scmnetaccredit (SupCode_, DownCusCode_, Final_, CardNo_) VALUES (?, ?, 1, ?)",
                SignedIn.CORP, cus, "N" + cus);
        String linked = call("ApiApplyLink.getLinkStatus", "{\"CusCode_\":\"" + cus + "\"}");
        assertTrue(linked.contains("\"ExistLink\":true") && linked.contains("N" + cus), linked);
        String none = call("ApiApplyLink.getLinkStatus", "{\"CusCode_\":\"" + cus + "X\"}");
        assertTrue(none.contains("\"ExistLink\":false"), none);
    }

    @Test
    void searchingWantsACustomer() throws Exception {
        assertTrue(call("ApiApplyLink.searchLinkCus", "{}").contains("客户代码不能为空！"));
    }
}
