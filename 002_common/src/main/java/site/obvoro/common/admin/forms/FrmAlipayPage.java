/*
 * Starts an Alipay desktop page payment and handles both callbacks that follow it. execute writes
 * a pending payment log through the ApiPayLog service, asks the SDK for an HTML payment form and
 * writes that form straight to the response. notify_url is the server-side notification: it checks
 * the RSA2 signature, updates the log through ApiPayLog.modify and then appends a payment record
 * through ApiPay. return_url handles the browser coming back: it queries the trade and redirects
 * to TFrmActionResult. The out_trade_no made in execute links the log row, the notification and
 * the query.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.local.cn.alipay.AlipayConfig;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.core.UrlRecord;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AlipayTradePagePayModel;
import com.alipay.api.domain.AlipayTradeQueryModel;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.response.AlipayTradePagePayResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.forms.ui.page.JspPage;
import site.obvoro.csp.api.ApiPay;
import site.obvoro.csp.api.ApiPayLog;
import site.obvoro.csp.api.CspServer;

/**
 * Guest permission means no login is required to reach these entry points. Prototype scope gives
 * each lookup its own form instance, because the request and response are read through inherited
 * accessors.
 */
@Permission("guest")
@Component
@Scope("prototype")
public class FrmAlipayPage extends AbstractForm {
    private static final Logger log = LoggerFactory.getLogger(FrmAlipayPage.class);
    /**
     * Reads subject, total_amount, return_url and notify_url from the request. The two URLs are
     * relative paths: a notify_url of "X" becomes MyConfig.product().external() + "/X".
     */
    @Override
    public IPage execute() throws Exception {
        JspPage page = new JspPage(this);
        String uuser_agent = this.getRequest().getHeader("user-agent");
        log.info(uuser_agent);
        // 是否微信端访问
        if (uuser_agent.toLowerCase().indexOf("micromessenger") > 0) {
            return page;
        }
        String subject = getRequest().getParameter("subject");
        String total_fee = getRequest().getParameter("total_amount");
        String returnUrl = getRequest().getParameter("return_url");
        String notifyUrl = getRequest().getParameter("notify_url");

        // The same order number is stored in the log, sent to the gateway and echoed back as
        // out_trade_no to notify_url, which uses it to find the log row.
        String out_trade_no = AlipayConfig.getOrderNo(getCorpNo()); //订单号
        // The corp number travels in the trade body so that notify_url can read it back and use it
        // as CorpNo_ of the payment record.
        String body = getCorpNo();//corpNo
        // Site root with a trailing slash, onto which the callback paths below are appended.
        String strResult = MyConfig.product().external() + "/";

        // 请求地址(正式)
        String URL = AlipayConfig.GATEWAY_URL;

        // 初始化 SDK
        AlipayClient alipayClient = new DefaultAlipayClient(URL, AlipayConfig.APP_ID, AlipayConfig.APP_PRIVATE_KEY,
                "json", "UTF-8", AlipayConfig.ALIPAY_PUBLIC_KEY, "RSA2");

        AlipayTradePagePayModel model = new AlipayTradePagePayModel();
        model.setOutTradeNo(out_trade_no);//订单号
        model.setSubject(subject); //商品名称
        model.setBody(body);//corpNo
        model.setTotalAmount(total_fee);  //支付金额
        // FAST_INSTANT_TRADE_PAY is the product code the gateway expects for desktop page
        // payments.
        model.setProductCode("FAST_INSTANT_TRADE_PAY");

        AlipayTradePagePayRequest request = new AlipayTradePagePayRequest();
        // 设置业务参数
        request.setBizModel(model);
        // 异步通知地址与同步返回地址
        request.setNotifyUrl(strResult + notifyUrl);
        request.setReturnUrl(strResult + returnUrl);

        // The log row has to exist before the form is sent, because notify_url modifies it by
        // TradeNo_. Status_ is set only later, to 1, in notify_url. Platform_ is the fixed value
        // 2.
        DataRow headIn = new DataRow();
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("Fee_", total_fee);
        headIn.setValue("Body_", subject);
        headIn.setValue("Platform_", 2);
        headIn.setValue("OpenId_", this.getClient().getId());

        // If the append fails, the service message is shown on the JSP page and no payment form is
        // produced.
        DataSet svr = CspServer.target(ApiPayLog.class).append(this, headIn);
        if (svr.isFail()) {
            page.setMessage(svr.message());
            return page;
        }

        // 调用SDK生成表单
        try {
            // pageExecute signs the request locally and returns a response whose body is an HTML
            // form for the gateway; no trade query is made here.
            AlipayTradePagePayResponse resultModel = alipayClient.pageExecute(request);
            String form = resultModel.getBody();
            // The content type with its charset is set before getWriter is called, so the writer
            // encodes the form as UTF-8.
            this.getResponse().setContentType("text/html;charset=UTF-8");
            this.getResponse().getWriter().write(form); // 直接将完整的表单html输出到页面
            log.info(form);
            this.getResponse().getWriter().flush();
            this.getResponse().getWriter().close();
        } catch (AlipayApiException | IOException e) {
            // On failure the error is only logged and the method still returns null, so the
            // browser gets whatever was written so far.
            log.error("支付宝电脑支付：error {}", e.getMessage(), e);
        }
        // No page is returned because the response has already been written directly.
        return null;
    }

    /*
    异步通知
     */
    public IPage notify_url() throws AlipayApiException, IOException, WorkingException {
        // Flattens multi-valued request parameters into single strings joined by commas, so
        // ["a","b"] becomes "a,b" and a single value stays as it is. rsaCheckV1 takes this flat
        // map.
        Map<String, String[]> params = this.getRequest().getParameterMap();
        Map<String, String> items = new HashMap<>();
        for (String key : params.keySet()) {
            String[] values = params.get(key);
            String value = "";
            for (int i = 0; i < values.length; i++) {
                value = (i == values.length - 1) ? value + values[i] : value + values[i] + ",";
            }
            items.put(key, value);
        }
        log.info("已接受支付宝支付的异步通知，返回的所有参数值");
        log.info("{}", items);
        // 调用SDK验证签名 AlipaySignature 防止篡改
        boolean checkSign = AlipaySignature.rsaCheckV1(items, AlipayConfig.ALIPAY_PUBLIC_KEY, "UTF-8", "RSA2");
        // On a failed signature the reply is "fail" and nothing is recorded.
        if (!checkSign) {
            log.info("支付宝支付回调验证签名失败 failed");
            this.getResponse().getWriter().write("fail");
            return null;
        }
        log.info("支付宝支付回调验证签名成功 success");
        /*验证通过后对订单进行业务处理*/
        String trade_status = items.get("trade_status");
        // Statuses other than TRADE_FINISHED and TRADE_SUCCESS are answered with "success" but
        // change nothing. For example, WAIT_BUYER_PAY neither updates the log nor writes a payment
        // record.
        if (!trade_status.equals("TRADE_FINISHED") && !"TRADE_SUCCESS".equals(trade_status)) {
            log.info("fail trade_status ：{} ", trade_status);
            this.getResponse().getWriter().write("success");
            return null;
        }
        String out_trade_no = items.get("out_trade_no"); //订单号
        String trade_no = items.get("trade_no"); //支付宝交易号
        String seller_email = items.get("seller_email"); //对应的支付宝账号
        // body carries the corp number that execute placed in the trade body.
        String body = items.get("body"); //corpNo
        String total_amount = items.get("total_amount"); //支付的金额

        //更新支付日志
        DataRow headIn = new DataRow();
        // The log row is found by TradeNo_. Its gateway transaction id, seller account and corp
        // number are filled in, and Status_ is set to 1.
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("TransactionId_", trade_no);
        headIn.setValue("Attach_", body);
        headIn.setValue("MchId_", seller_email);
        headIn.setValue("Status_", 1);

        // The head of the reply must carry UserCode_, which the payment record below needs. On
        // failure the exception is thrown before "success" is written, so no acknowledgement is
        // sent.
        DataSet svr = CspServer.target(ApiPayLog.class).modify(this, headIn);
        if (svr.isFail()) {
            log.info(svr.message());
            throw new WorkingException(svr.message());
        }

        //写入支付记录
        String userCode = svr.head().getString("UserCode_");
        // The payment record ties corp, user, amount and order number together. PayProject_ is 0
        // and PayType_ is 2, both fixed values.
        DataRow headIn2 = new DataRow();
        headIn2.setValue("CorpNo_", body);
        headIn2.setValue("UserCode_", userCode);
        headIn2.setValue("PayProject_", 0);
        headIn2.setValue("PayMoney_", total_amount);
        headIn2.setValue("TradeNo_", out_trade_no);
        headIn2.setValue("PayType_", 2);
        headIn2.setValue("Remark_", Lang.as("地藤App"));

        // This append runs only after the log update has succeeded. A failure here throws and
        // leaves the reply without "success".
        DataSet svr2 = CspServer.target(ApiPay.class).append(this, headIn2);
        if (svr2.isFail()) {
            log.info(svr2.message());
            throw new WorkingException(svr2.message());
        }
        //处理完成后输出结果，告知支付平台已收到异步通知
        this.getResponse().getWriter().write("success");
        return null;
    }

    // 同步返回
    public IPage return_url() {
        // Flattens the parameters the same way notify_url does, but no signature is checked here.
        // The result shown comes from a fresh trade query, not from the returned parameters.
        Map<String, String[]> params = this.getRequest().getParameterMap();
        Map<String, String> items = new HashMap<>();
        for (String key : params.keySet()) {
            String[] values = params.get(key);
            String valueStr = "";
            for (int i = 0; i < values.length; i++) {
                valueStr = (i == values.length - 1) ? valueStr + values[i] : valueStr + values[i] + ",";
            }
            items.put(key, valueStr);
        }

        String out_trade_no = items.get("out_trade_no"); //订单号
        String trade_no = items.get("trade_no"); //支付宝交易号

        // 请求地址(正式)
        String URL = AlipayConfig.GATEWAY_URL;

        //初始化 SDK
        AlipayClient alipayClient = new DefaultAlipayClient(URL, AlipayConfig.APP_ID, AlipayConfig.APP_PRIVATE_KEY,
                "json", "UTF-8", AlipayConfig.ALIPAY_PUBLIC_KEY, "RSA2");

        // Both the merchant order number and the gateway trade number are passed to identify the
        // trade.
        AlipayTradeQueryModel model = new AlipayTradeQueryModel();
        model.setOutTradeNo(out_trade_no);
        model.setTradeNo(trade_no);

        AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
        request.setBizModel(model);
        try {
            // execute makes a synchronous query call to the gateway, unlike pageExecute above.
            AlipayTradeQueryResponse response = alipayClient.execute(request);
            log.info(response.getBody());
            // Both outcomes redirect to TFrmActionResult with url=TFrmPayment and a msg and result
            // pair.
            UrlRecord url = new UrlRecord();
            url.setSite("TFrmActionResult");
            url.putParam("url", "TFrmPayment");
            // The trade counts as paid only when the query call succeeded and the status is
            // TRADE_SUCCESS or TRADE_FINISHED. A successful call that reports WAIT_BUYER_PAY still
            // takes the failure branch.
            if (response.isSuccess() && ("TRADE_SUCCESS".equals(response.getTradeStatus())
                    || "TRADE_FINISHED".equals(response.getTradeStatus()))) {
                url.putParam("msg", Lang.as("支付成功"));
                url.putParam("result", "true");
                return new RedirectPage(this, url.getUrl());
            } else {
                url.putParam("msg", Lang.as("支付失败，请联系客服核查"));
                url.putParam("result", "false");
                return new RedirectPage(this, url.getUrl());
            }
        } catch (AlipayApiException e) {
            // A query exception redirects with a separate message asking the user to contact
            // support, and with result=false.
            log.error("支付宝电脑支付：error {}", e.getMessage(), e);
            UrlRecord url = new UrlRecord();
            url.setSite("TFrmActionResult");
            url.putParam("url", "TFrmPayment");
            url.putParam("msg", Lang.as("支付结果查询失败，请联系客服核查"));
            url.putParam("result", "false");
            return new RedirectPage(this, url.getUrl());
        }
    }

    /**
     * Routes funcId through the framework's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
