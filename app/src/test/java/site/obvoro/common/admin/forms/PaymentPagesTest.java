/*
 * Most tests load one payment page and look for a fixed text. The rest send payment notices and
 * check that nothing is taken as paid. A WeChat notice with a bad sign must be answered FAIL. An
 * Alipay notice with no sign must not be answered success. A notice correctly signed with RSA2 for
 * a trade still waiting for its buyer is answered success, but no ApiPay row mentions the trade
 * afterwards. The return page, for a trade number nobody paid, shows the failure result page.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import com.alipay.api.internal.util.AlipaySignature;

import cn.cerc.db.core.DataRow;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.csp.api.ApiPayLog;
import site.obvoro.csp.api.CspServer;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** The payment pages answer; a notice of payment that is not signed, or of a trade not yet paid, marks nothing as paid. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PaymentPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;
    /**
     * The RSA private key from application properties that the signed-notice test uses to sign its
     * form.
     */
    @Value("${alipay.stand-in.private.key}")
    private String gatewayKey;

    @Test
    void payment() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmPayment").contains("查询缴费记录及缴费登记"));
    }

    @Test
    void payRequest() throws Exception {
        assertTrue(SignedIn.body(http, "FrmPayRequest").contains("充值金额只允许为整数"));
    }

    @Test
    void alipayWapWantsAnAmount() throws Exception {
        assertTrue(SignedIn.body(http, "FrmAlipayWap").contains("金额不允许为空"));
    }

    @Test
    void vipPayTB() throws Exception {
        assertTrue(SignedIn.body(http, "TSchVIPPayTB").contains("期末余额"));
    }

    @Test
    void aWronglySignedWeChatNoticeFails() throws Exception {
        // Only result_code, total_fee and a sign of "BAD" are sent, so the sign cannot verify.
        String answer = http.postForObject("/forms/TFrmRechargeNotify.notifyWechatpay",
                "<xml><result_code>SUCCESS</result_code><total_fee>100</total_fee><sign>BAD</sign></xml>", String.class);
        assertTrue(answer.contains("FAIL"), answer);
    }

    @Test
    void anUnsignedAlipayNoticeIsNotTakenAsPaid() throws Exception {
        // The notice fields travel as query parameters with no sign at all. body carries the
        // firm's code.
        String answer = http.postForObject("/forms/FrmAlipayNotify?trade_status=TRADE_SUCCESS&total_amount=100"
                + "&body=" + SignedIn.CORP, null, String.class);
        assertFalse(answer.contains("success"), answer);
    }

    @Test
    void aSignedNoticeOfATradeWaitingForItsBuyerRecordsNoPayment() throws Exception {
        // A pay log row with fee 100 and platform 2 under a new trade number, so the notice refers
        // to a trade the program knows.
        String tradeNo = SignedIn.CORP + System.nanoTime();
        CspServer.target(ApiPayLog.class).append(SignedIn.handle(), DataRow.of("TradeNo_", tradeNo, "Fee_", "100", "Platform_", 2));
        // Map.of is immutable, so a HashMap copy is what gets handed to the SDK to build the
        // content to sign.
        Map<String, String> notice = Map.of("trade_status", "WAIT_BUYER_PAY", "out_trade_no", tradeNo, "trade_no", "T1",
                "total_amount", "100", "body", SignedIn.CORP);
        var form = new LinkedMultiValueMap<String, String>();
        notice.forEach(form::add);
        // Signed with SHA256withRSA in UTF-8. sign_type RSA2 names that algorithm to the endpoint.
        form.add("sign", AlipaySignature.rsa256Sign(AlipaySignature.getSignCheckContentV1(new HashMap<>(notice)), gatewayKey, "UTF-8"));
        form.add("sign_type", "RSA2");
        // The endpoint acknowledges the notice, yet no ApiPay row whose data_ contains the trade
        // number may exist.
        assertEquals("success", http.postForObject("/forms/FrmAlipayPage.notify_url", form, String.class));
        assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM csp_stand_in_record WHERE api_ = 'ApiPay' AND data_ LIKE ?",
                Integer.class, "%" + tradeNo + "%"));
    }

    @Test
    void theReturnPageAsksTheGatewayOfTheSettingsAndFindsTheTradeUnpaid() throws Exception {
        // The trade number is new, so the trade cannot be found as paid.
        String page = SignedIn.body(http, "FrmAlipayReturn?out_trade_no=" + SignedIn.CORP + System.nanoTime() + "&trade_no=T1");
        assertTrue(page.contains("TFrmActionResult") && page.contains("支付失败，请联系客服核查"), page);
    }
}
