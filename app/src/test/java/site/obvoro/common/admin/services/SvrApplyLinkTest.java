/*
 * Tests the service that reports and cancels links between this firm and a downstream customer,
 * plus the assistant pages that create a link. Most service calls go over HTTP as a form post with
 * a JSON head and the signed-in session id. Fixture rows are written straight into the link and
 * partner tables with JdbcTemplate, and the results are read back from the JSON text or the
 * database. Codes come from nanoTime or random digits, so repeated runs against a shared database
 * seldom meet earlier rows.
 */
package site.obvoro.common.admin.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    /**
     * Wraps headIn as the head of a dataIn form field, so headIn must already be JSON object text;
     * for example {"CusCode_":"C42"} is sent as {"head":{"CusCode_":"C42"}}, and "{}" sends an
     * empty head.
     */
    private String call(String service, String headIn) throws Exception {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("dataIn", "{\"head\":" + headIn + "}");
        return http.postForObject("/services/" + service + "?sid=" + SignedIn.token(), form, String.class);
    }

    @Test
    void theLinkOfACustomerIsFoundByItsCode() throws Exception {
        // Keeps the last six digits of nanoTime, so the code is at most seven characters.
        String cus = "C" + System.nanoTime() % 1000000;
        // Final_ is set to 1 and the card number is the customer code with an N in front, which
        // lets the answer be checked for that exact card.
        db.update("INSERT INTO scmnetaccredit (SupCode_, DownCusCode_, Final_, CardNo_) VALUES (?, ?, 1, ?)",
                SignedIn.CORP, cus, "N" + cus);
        String linked = call("ApiApplyLink.getLinkStatus", "{\"CusCode_\":\"" + cus + "\"}");
        assertTrue(linked.contains("\"ExistLink\":true") && linked.contains("N" + cus), linked);
        // Appending X gives a code with no link row, so the same call must report that no link
        // exists.
        String none = call("ApiApplyLink.getLinkStatus", "{\"CusCode_\":\"" + cus + "X\"}");
        assertTrue(none.contains("\"ExistLink\":false"), none);
    }

    @Test
    void aFirmAppliedToFromTheAssistantIsLinkedBothWays() throws Exception {
        String firm = "L" + SignedIn.digits(9);
        String sup = "S" + SignedIn.digits(9);
        // The firm applied to must have an ourinfo row with Status_ 1, and the supplier record of
        // the signed-in firm must have Disable_ 0. The manager phone given here is passed again as
        // the mobile parameter below.
        db.update("INSERT INTO ourinfo (CorpNo_, ShortName_, Name_, Status_, ManagerPhone_) VALUES (?, ?, ?, 1, '13900000001')",
                firm, "N" + firm, "N" + firm);
        db.update("INSERT INTO supinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) VALUES (?, ?, ?, ?, 0)", SignedIn.CORP, sup,
                "N" + sup, "N" + sup);
        SignedIn.page(http, "FrmAssistant.createApply?corpNo=" + firm + "&supCode=" + sup);
        // the supplier of this firm is now the firm applied to, which has this firm as its customer
        assertEquals(firm, db.queryForObject("SELECT VineCorp_ FROM supinfo WHERE CorpNo_ = ? AND Code_ = ?", String.class,
                SignedIn.CORP, sup));
        // The reverse link is read from the applied-to firm's own customer table, where its
        // VineCorp_ must now be the signed-in firm.
        assertEquals(SignedIn.CORP, db.queryForObject("SELECT VineCorp_ FROM cusinfo WHERE CorpNo_ = ?", String.class, firm));
        // the assistant now opens the linked supplier's page, with the texts it builds for Final_ and CusUPLevel_
        String to = SignedIn.location(http, "FrmAssistant?code=" + sup + "&mobile=13900000001&shortName=N" + sup);
        // The assistant answers with a redirect, and the target from FrmAssistant.showConnect
        // onward is fetched as a relative page.
        assertTrue(to.contains("FrmAssistant.showConnect?"), to);
        String page = SignedIn.body(http, to.substring(to.indexOf("FrmAssistant.showConnect")));
        assertTrue(page.contains(">已互联<") && page.contains(">企业用户"), page);
    }

    @Test
    void aCardOfTwoOtherFirmsIsNotCancelled() throws Exception {
        String card = "N" + SignedIn.digits(9);
        // Neither code belongs to the signed-in firm, so the cancel call must leave this card
        // alone. The count of one afterwards shows the row is still there.
        db.update("INSERT INTO scmnetaccredit (SupCode_, CusCode_, Final_, CardNo_) VALUES (?, ?, 0, ?)",
                "S" + SignedIn.digits(9), "C" + SignedIn.digits(9), card);
        call("ApiApplyLink.cancelApplyToSup", "{\"CardNo_\":\"" + card + "\"}");
        assertEquals(1, db.queryForObject("SELECT count(*) FROM scmnetaccredit WHERE CardNo_ = ?", Integer.class, card));
    }

    @Test
    void searchingWantsACustomer() throws Exception {
        // An empty head has no customer code, so the search returns its validation message.
        assertTrue(call("ApiApplyLink.searchLinkCus", "{}").contains("客户代码不能为空！"));
    }
}
