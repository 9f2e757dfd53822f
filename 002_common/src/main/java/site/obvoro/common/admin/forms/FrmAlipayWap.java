/*
 * Starts an Alipay mobile web payment for the amount given in total_amount. execute checks that
 * the amount is present, numeric and positive, writes a pending log row through ApiPayLog, then
 * calls alipayRequest. alipayRequest builds a signed QUICK_WAP_PAY form and writes it directly to
 * the response, which is why execute returns null. The callback targets are fixed paths under the
 * external site root, and RETURN_URL matches the name of FrmAlipayReturn.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.local.cn.alipay.AlipayConfig;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AlipayTradeWapPayModel;
import com.alipay.api.request.AlipayTradeWapPayRequest;
import com.alipay.api.response.AlipayTradeWapPayResponse;

import java.io.IOException;
import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.my.forms.ui.page.JspPage;
import site.obvoro.csp.api.ApiPayLog;
import site.obvoro.csp.api.CspServer;

@Permission("guest")
@Component
@Scope("prototype")
public class FrmAlipayWap extends AbstractForm {
    private static final Logger log = LoggerFactory.getLogger(FrmAlipayWap.class);

    /**
     * Appended to the external site root with "/" to form the notification address.
     */
    private static final String NOTIFY_URL = "FrmAlipayNotify";
    private static final String RETURN_URL = "FrmAlipayReturn";
    /**
     * Used both as Body_ of the log row and as the trade subject sent to the gateway.
     */
    public static final String SUBJECT_NAME = Lang.as("地藤服务费用");

    @Override
    public IPage execute() throws Exception {
        JspPage page = new JspPage(this);
        String total_amount = getRequest().getParameter("total_amount");
        // The null test comes first so that contentEquals is never called on null.
        if (total_amount == null || "".contentEquals(total_amount)) {
            page.setMessage(Lang.as("金额不允许为空"));
            return page;
        }

        //验证输入的数据，为0或者小于0是不允许支付的
        BigDecimal amount;
        try {
            // BigDecimal parsing rejects text such as "abc" but accepts forms such as "1e2", which
            // becomes 100.
            amount = new BigDecimal(total_amount);
        } catch (NumberFormatException e) {
            page.setMessage(Lang.as("金额格式不正确"));
            return page;
        }
        // Zero and negative amounts are refused. For example, "0.00" and "-1" both stop here.
        if (amount.doubleValue() <= 0) {
            page.setMessage(Lang.as("金额不允许小于0"));
            return page;
        }

        // The log row is written before the form is generated, keyed by this order number, with
        // Platform_ fixed at 2.
        String out_trade_no = AlipayConfig.getOrderNo(this.getCorpNo());
        log.info(out_trade_no);

        DataRow headIn = new DataRow();
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("Fee_", total_amount);
        headIn.setValue("Body_", FrmAlipayWap.SUBJECT_NAME);
        headIn.setValue("Platform_", 2);
        headIn.setValue("OpenId_", this.getClient().getId());

        // If the append fails, the service message is shown and no payment form is produced.
        DataSet svr = CspServer.target(ApiPayLog.class).append(this, headIn);
        if (svr.isFail()) {
            page.setMessage(svr.message());
            return page;
        }
        // 支付宝网页支付
        this.alipayRequest(total_amount, out_trade_no);

        // No page is returned because alipayRequest has already written the response.
        return null;
    }

    /**
     * The trade body carries the corp number, and the subject is always SUBJECT_NAME. The amount
     * is passed on as the original text, not the parsed BigDecimal.
     */
    private void alipayRequest(String total_amount, String out_trade_no) {
        String body = this.getCorpNo();
        // Passed to the gateway as the timeout_express of the trade.
        String timeout_express = "2m"; // 超时时间
        // 销售产品码（手机网站支付）
        String product_code = "QUICK_WAP_PAY";
        // 站点外部地址
        String strResult = MyConfig.product().external() + "/";

        // 请求地址(正式)
        String URL = AlipayConfig.GATEWAY_URL;

        //初始化SDK
        AlipayClient alipayClient = new DefaultAlipayClient(URL, AlipayConfig.APP_ID, AlipayConfig.APP_PRIVATE_KEY,
                "json", "UTF-8", AlipayConfig.ALIPAY_PUBLIC_KEY, "RSA2");

        AlipayTradeWapPayModel model = new AlipayTradeWapPayModel();
        model.setOutTradeNo(out_trade_no);
        model.setSubject(FrmAlipayWap.SUBJECT_NAME);
        model.setBody(body);
        model.setTotalAmount(total_amount);
        model.setTimeoutExpress(timeout_express);
        model.setProductCode(product_code);
        // Sets the receiving account explicitly, which the desktop flow in FrmAlipayPage does not
        // do.
        model.setSellerId(AlipayConfig.SELLER_ID); // 收款的支付宝账户

        AlipayTradeWapPayRequest request = new AlipayTradeWapPayRequest();
        // 设置业务参数
        request.setBizModel(model);
        request.setNotifyUrl(strResult + FrmAlipayWap.NOTIFY_URL);
        request.setReturnUrl(strResult + FrmAlipayWap.RETURN_URL); // 支付宝服务器同步通知页面路径

        // 调用SDK生成表单
        try {
            // pageExecute returns an HTML form body. Errors are only logged, so the browser may
            // receive an empty response.
            AlipayTradeWapPayResponse resultModel = alipayClient.pageExecute(request);
            String form = resultModel.getBody();
            // The charset is set before getWriter is called so that the form is written as UTF-8.
            this.getResponse().setContentType("text/html;charset=UTF-8");
            this.getResponse().getWriter().write(form); // 直接将完整的表单html输出到页面
            log.info(form);
            this.getResponse().getWriter().flush();
            this.getResponse().getWriter().close();
        } catch (AlipayApiException e) {
            log.error("支付宝手机网页支付：error {}", e.getMessage(), e);
        } catch (IOException e) {
            log.error("支付宝手机网页支付：error {}", e.getMessage(), e);
        }
    }

    /**
     * Routes funcId through the framework's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
