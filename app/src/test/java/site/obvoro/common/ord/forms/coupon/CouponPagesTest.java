/*
 * Drives the coupon pages over HTTP as the signed-in user. It adds a coupon of kind couponClass,
 * saves its configuration and picks one part for it, then checks the result in the database and on
 * the list and configuration pages. A part row is inserted first so the product search and
 * selection have something unique to find. Every string the test makes is the random code with a
 * one-letter prefix, so separate runs do not collide and each assertion can match on that code.
 * The calls must run in this order, because the configuration and selection pages act on the
 * coupon the add step created.
 */
package site.obvoro.common.ord.forms.coupon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** 优惠券管理 (FrmCoupon): a coupon is added, its kind's configuration page (CouponClass) saves its conditions and parts. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CouponPagesTest {
    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;
    @LocalServerPort
    private int port;

    // posts the form to the page; the address it sends to
    private String post(String uri, Map<String, String> form) throws Exception {
        // Returns the Location header of the answer, or an empty string when the page does not
        // redirect, so callers can assert where the form led.
        return SignedIn.post(port, uri, form).headers().firstValue("Location").orElse("");
    }

    @Test
    void aClassCouponIsAddedAndGivenItsConditionsAndParts() throws Exception {
        // An 11-character code made of "T" and the first ten hex digits of a random UUID,
        // upper-cased, e.g. T3F9A0C12BE.
        String code = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
        // The part's code, description and class all carry the coupon code, so the product search
        // below finds this part and the list summary names its class.
        db.update("INSERT INTO PartInfo (CorpNo_, Code_, Desc_, Spec_, Unit_, Class1_, Used_) VALUES (?, ?, ?, 'S', 'PCS', ?, 0)",
                SignedIn.CORP, "P" + code, "D" + code, "K" + code);
        String added = post("FrmCoupon.append", Map.of("opera", "append", "Code_", code, "Subject_", "S" + code, "Class_", "couponClass",
                "BeginDate_", "2001-01-01", "EndDate_", "2099-12-31", "Num_", "5"));
        assertTrue(added.endsWith("FrmCoupon.config?code=" + code), added);
        // Amount_ 125 and CouponAmount_ 12 reappear in the list's summary text checked below,
        // together with the part class chosen here.
        post("FrmCoupon.config", Map.of("opera", "modify", "code", code, "partClass", "K" + code, "Amount_", "125", "CouponAmount_", "12",
                "Type_", "1"));
        assertTrue(SignedIn.body(http, "FrmCoupon.selectProduct?code=" + code + "&submit=search&SearchText_=" + code).contains("D" + code));
        // Choosing a product posts an empty form and is expected to redirect back to the coupon's
        // configuration page.
        assertTrue(post("FrmCoupon.selectProduct?code=" + code + "&partCode=P" + code, Map.of()).contains("FrmCoupon.config?code=" + code));

        // The coupon keeps kind couponClass and status 0 after configuration and product
        // selection.
        assertEquals(Map.of("Class_", "couponClass", "Status_", 0), db.queryForMap(
                "SELECT Class_, Status_ FROM t_coupon_h WHERE CorpNo_=? AND Code_=?", SignedIn.CORP, code));
        String list = SignedIn.body(http, "FrmCoupon?submit=search&SearchText_=" + code);
        // The list sums up the coupon as its part class followed by the threshold and the discount
        // saved above.
        assertTrue(list.contains("K" + code + "部分商品满 125 减 12"), list);
        assertTrue(SignedIn.body(http, "FrmCoupon.config?code=" + code).contains("P" + code));
    }
}
