/*
 * Receives WeChat Pay payment notifications and records the payment; the guest permission lets the
 * payment platform call it without a user session. Each of the three handlers (official account,
 * App, Native QR) takes the same steps. It verifies the signature with a merchant key from
 * configuration and checks result_code. It then marks the pay log through ApiPayLog.modify, reads
 * the user code from that reply, adds a payment through ApiPay.append, and answers with SUCCESS
 * XML. Signature or result failures answer with FAIL XML and record nothing. Service failures
 * throw WorkingException before any reply is written. The returned JsonPage stays empty because
 * ResponseHandler writes the reply body itself.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.Permission;

import java.math.BigDecimal;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.pay.ResponseHandler;
import site.obvoro.common.my.forms.ui.page.JspPage;
import site.obvoro.csp.api.ApiPay;
import site.obvoro.csp.api.ApiPayLog;
import site.obvoro.csp.api.CspServer;

/**
 * 微信支付回调，返回结果处理
 */
@Permission("guest")
@Component
@Scope("prototype")
public class TFrmRechargeNotify extends AbstractForm {
    private static final Logger log = LoggerFactory.getLogger(TFrmRechargeNotify.class);

    @Override
    public IPage execute() throws Exception {
        // Plain page visits get a default JspPage; the notify methods are the real entry points.
        return new JspPage(this);
    }

    public IPage notifyWechatpay() throws WorkingException {
        JsonPage page = new JsonPage();

        ResponseHandler response = new ResponseHandler(this.getRequest(), this.getResponse());
        // The official-account handler verifies with wx.partner_key, while the App and Native
        // handlers use wx.Open_MchKey.
        response.setKey(ConfigReader.instance().getProperty("wx.partner_key"));
        // The check runs before any field is read, so a notification with a bad signature changes
        // no data.
        if (!response.isWeChatSign()) {
            String resultXml = "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
            log.info("微信公众号支付回调验证签名失败");
            response.sendToWeChat(resultXml);
            return page;
        }
        Map<String, String> items = response.getItems();

        // 判断SUCCESS
        String result_code = items.get("result_code");

        // Only the exact string SUCCESS continues; a missing result_code also gets the FAIL reply.
        if (!"SUCCESS".equals(result_code)) {
            String resultXml = "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
            log.info("微信公众号支付失败");
            response.sendToWeChat(resultXml);
            return page;
        }

        String mchId = items.get("mch_id");
        String out_trade_no = items.get("out_trade_no");
        String transaction_id = items.get("transaction_id");
        String attach = items.get("attach");
        // total_fee arrives in the currency's smallest unit; dividing by 100 as BigDecimal gives
        // the main unit, for example "1999" becomes 19.99.
        Double total_fee = new BigDecimal(items.get("total_fee")).divide(new BigDecimal(100)).doubleValue();

        DataRow headIn = new DataRow();
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("TransactionId_", transaction_id);
        headIn.setValue("Attach_", attach);
        headIn.setValue("MchId_", mchId);
        // The pay log row for this trade number is updated with the transaction id, attach,
        // merchant id and status 1.
        headIn.setValue("Status_", 1);
        DataSet svr1 = CspServer.target(ApiPayLog.class).modify(this, headIn);
        if (svr1.isFail()) {
            log.info(svr1.message());
            // The exception leaves without calling sendToWeChat, so no SUCCESS reply is written
            // for this notification.
            throw new WorkingException(svr1.message());
        }

        // The user is not in the notification; it comes from the head of the pay log service's
        // reply.
        String userCode = svr1.head().getString("UserCode_");
        headIn = new DataRow();
        // The attach value doubles as the company number for the new payment record.
        headIn.setValue("CorpNo_", attach);
        headIn.setValue("UserCode_", userCode);
        // Project 0 matches the "平台使用费" option in TFrmPayment's search.
        headIn.setValue("PayProject_", 0);
        headIn.setValue("PayMoney_", total_fee);
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("PayType_", 2);
        headIn.setValue("Remark_", Lang.as("微信公众号"));

        // This second call runs only after the pay log update succeeded, and both must succeed
        // before SUCCESS is sent.
        DataSet svr2 = CspServer.target(ApiPay.class).append(this, headIn);
        if (svr2.isFail()) {
            log.info(svr2.message());
            throw new WorkingException(svr2.message());
        }
        log.info("微信公众号支付成功");
        String resultXml = "<xml><return_code><![CDATA[SUCCESS]]></return_code></xml>";
        // SUCCESS is sent only on this path, after both service calls have succeeded.
        response.sendToWeChat(resultXml);
        return page;
    }

    public IPage notifyWechatpayApp() throws WorkingException {
        JsonPage page = new JsonPage();

        ResponseHandler response = new ResponseHandler(this.getRequest(), this.getResponse());
        // The App channel uses the same key as Native, not the official-account key.
        response.setKey(ConfigReader.instance().getProperty("wx.Open_MchKey"));

        if (!response.isWeChatSign()) {
            String resultXml = "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
            log.info("APP支付回调验证签名失败");
            response.sendToWeChat(resultXml);
            return page;
        }

        Map<String, String> items = response.getItems();

        // 判断SUCCESS
        String trade_state = items.get("result_code");
        if (!"SUCCESS".equals(trade_state)) {
            String resultXml = "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
            log.info("APP支付失败");
            response.sendToWeChat(resultXml);
            return page;
        }

        String out_trade_no = items.get("out_trade_no");
        String transaction_id = items.get("transaction_id");
        // The same smallest-unit conversion as the official-account handler, for example "500"
        // becomes 5.0.
        Double total_fee = new BigDecimal(items.get("total_fee")).divide(new BigDecimal(100)).doubleValue();
        String attach = items.get("attach");
        String mchId = items.get("mch_id");

        DataRow headIn = new DataRow();
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("TransactionId_", transaction_id);
        headIn.setValue("Attach_", attach);
        headIn.setValue("MchId_", mchId);
        headIn.setValue("Status_", 1);
        // The pay log update carries the same fields and status 1 as the other handlers.
        DataSet svr1 = CspServer.target(ApiPayLog.class).modify(this, headIn);
        if (svr1.isFail()) {
            log.info(svr1.message());
            throw new WorkingException(svr1.message());
        }

        String userCode = svr1.head().getString("UserCode_");
        headIn = new DataRow();
        headIn.setValue("CorpNo_", attach);
        headIn.setValue("UserCode_", userCode);
        headIn.setValue("PayProject_", 0);
        headIn.setValue("PayMoney_", total_fee);
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("PayType_", 2);
        // Only this remark tells App payments apart from the other channels' records; PayProject_
        // and PayType_ are the same in all three.
        headIn.setValue("Remark_", Lang.as("地藤App"));
        DataSet svr2 = CspServer.target(ApiPay.class).append(this, headIn);
        if (svr2.isFail()) {
            log.info(svr2.message());
            throw new WorkingException(svr2.message());
        }

        log.info("App支付成功");
        String resultXml = "<xml><return_code><![CDATA[SUCCESS]]></return_code></xml>";
        response.sendToWeChat(resultXml);
        return page;
    }

    public IPage notifyWechatpayNative() throws WorkingException {
        JsonPage page = new JsonPage();

        ResponseHandler response = new ResponseHandler(this.getRequest(), this.getResponse());
        // The Native QR channel uses the same key as the App channel.
        response.setKey(ConfigReader.instance().getProperty("wx.Open_MchKey"));

        if (!response.isWeChatSign()) {
            String resultXml = "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
            log.info("Native支付回调验证签名失败");
            response.sendToWeChat(resultXml);
            return page;
        }

        Map<String, String> items = response.getItems();

        // 判断SUCCESS
        String trade_state = items.get("result_code");
        if (!"SUCCESS".equals(trade_state)) {
            String resultXml = "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
            log.info("Native支付失败");
            response.sendToWeChat(resultXml);
            return page;
        }

        String out_trade_no = items.get("out_trade_no");
        String transaction_id = items.get("transaction_id");
        // The same smallest-unit conversion, for example "10000" becomes 100.0.
        Double total_fee = new BigDecimal(items.get("total_fee")).divide(new BigDecimal(100)).doubleValue();
        String attach = items.get("attach");
        String mchId = items.get("mch_id");

        DataRow headIn = new DataRow();
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("TransactionId_", transaction_id);
        headIn.setValue("Attach_", attach);
        headIn.setValue("MchId_", mchId);
        headIn.setValue("Status_", 1);
        DataSet svr1 = CspServer.target(ApiPayLog.class).modify(this, headIn);
        if (svr1.isFail()) {
            log.info(svr1.message());
            throw new WorkingException(svr1.message());
        }

        String userCode = svr1.head().getString("UserCode_");
        headIn = new DataRow();
        headIn.setValue("CorpNo_", attach);
        headIn.setValue("UserCode_", userCode);
        headIn.setValue("PayProject_", 0);
        headIn.setValue("PayMoney_", total_fee);
        headIn.setValue("TradeNo_", out_trade_no);
        headIn.setValue("PayType_", 2);
        // The remark marks this record as a QR-scan payment.
        headIn.setValue("Remark_", Lang.as("微信扫码支付"));
        // As in the other handlers, the payment is added only after the pay log update succeeded.
        DataSet svr2 = CspServer.target(ApiPay.class).append(this, headIn);
        if (svr2.isFail()) {
            log.info(svr2.message());
            throw new WorkingException(svr2.message());
        }
        log.info("Native支付成功");
        String resultXml = "<xml><return_code><![CDATA[SUCCESS]]></return_code></xml>";
        response.sendToWeChat(resultXml);
        return page;
    }

    /**
     * Dispatch of the notify methods by function id is left to the base class.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
