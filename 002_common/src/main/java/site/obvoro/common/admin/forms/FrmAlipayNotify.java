/*
 * Handles Alipay's asynchronous payment notification as a guest page. It flattens the request
 * parameters and checks the RSA2 signature. For a finished or successful trade it updates the
 * payment log through ApiPayLog, then appends a payment record through ApiPay, using the user code
 * that the log update returns. The plain response body is the reply Alipay reads: fail for a bad
 * signature, and success once the trade is handled or when its status needs no action.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.local.cn.alipay.AlipayConfig;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Permission;

import com.alipay.api.internal.util.AlipaySignature;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.csp.api.ApiPay;
import site.obvoro.csp.api.ApiPayLog;
import site.obvoro.csp.api.CspServer;

/**
 * 支付宝支付的异步通知
 */
@Permission("guest")
@Component
@Scope("prototype")
public class FrmAlipayNotify extends AbstractForm {

    private static final Logger log = LoggerFactory.getLogger(FrmAlipayNotify.class);

    @Override
    public IPage execute() throws Exception {
        // 获取支付宝POST过来反馈信息
        Map<String, String[]> params = getRequest().getParameterMap();
        Map<String, String> items = new HashMap<String, String>();
        for (String key : params.keySet()) {
            String[] values = params.get(key);
            // Multiple values for one key are joined with commas, so [a, b] becomes a,b; an empty
            // array gives an empty string.
            String value = "";
            for (int i = 0; i < values.length; i++) {
                value = (i == values.length - 1) ? value + values[i] : value + values[i] + ",";
            }
            items.put(key, value);
        }
        log.info("已接受支付宝支付的异步通知，返回的所有参数值");
        log.info("{}", items);
        // 异步通知验签
        boolean checkSign = AlipaySignature.rsaCheckV1(items, AlipayConfig.ALIPAY_PUBLIC_KEY, "UTF-8", "RSA2");
        if (!checkSign) {
            log.info("支付宝支付回调验证签名失败 failed");
            // ——请不要修改或删除——
            this.getResponse().getWriter().write("fail");
            return null;
        }
        log.info("支付宝支付回调验证签名成功 success");
        String trade_status = items.get("trade_status");
        // Any other status is acknowledged with success, but nothing is recorded.
        if (!"TRADE_FINISHED".equals(trade_status) && !"TRADE_SUCCESS".equals(trade_status)) {
            log.info("fail trade_status ： {}", trade_status);
            // ——请不要修改或删除——
            this.getResponse().getWriter().write("success");
            return null;
        }
        String out_trade_no = items.get("out_trade_no");
        String trade_no = items.get("trade_no");
        String seller_email = items.get("seller_email");
        String body = items.get("body");
        String total_amount = items.get("total_amount");
        // 更新支付日志
        DataRow headIn1 = new DataRow();
        headIn1.setValue("TradeNo_", out_trade_no);
        headIn1.setValue("TransactionId_", trade_no);
        headIn1.setValue("Attach_", body);
        headIn1.setValue("MchId_", seller_email);
        headIn1.setValue("Status_", 1);
        DataSet svr1 = CspServer.target(ApiPayLog.class).modify(this, headIn1);
        if (svr1.isFail()) {
            log.warn(svr1.message());
            // Throwing here stops before ApiPay and before any reply is written, so no success
            // goes back.
            throw new WorkingException(svr1.message());
        }
        // The user code comes from the head returned by the log update, not from the notification.
        String userCode = svr1.head().getString("UserCode_");
        // 记流水
        DataRow headIn2 = new DataRow();
        // body is stored both as Attach_ in the log and as the company code of this record.
        headIn2.setValue("CorpNo_", body);
        headIn2.setValue("UserCode_", userCode);
        headIn2.setValue("PayProject_", 0);
        headIn2.setValue("PayMoney_", total_amount);
        headIn2.setValue("TradeNo_", out_trade_no);
        headIn2.setValue("PayType_", 1); // 支付宝
        headIn2.setValue("Remark_", Lang.as("地藤App"));
        DataSet svr2 = CspServer.target(ApiPay.class).append(this, headIn2);
        if (svr2.isFail()) {
            log.info(svr2.message());
            throw new WorkingException(svr2.message());
        }
        // ——请不要修改或删除——
        this.getResponse().getWriter().write("success");
        return null;
    }

    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
