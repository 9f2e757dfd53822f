/*
 * Handles the browser returning from the gateway: it flattens the request parameters, queries the
 * trade by out_trade_no and trade_no, and redirects to TFrmActionResult with url=TFrmPayment.
 * Query success together with a TRADE_SUCCESS or TRADE_FINISHED status yields result=true; every
 * other outcome, including an exception, yields result=false with its own message.
 */
package site.obvoro.common.admin.forms;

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
import com.alipay.api.domain.AlipayTradeQueryModel;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.response.AlipayTradeQueryResponse;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Permission("guest")
@Component
@Scope("prototype")
public class FrmAlipayReturn extends AbstractForm {
    private static final Logger log = LoggerFactory.getLogger(FrmAlipayReturn.class);

    @Override
    public IPage execute() throws Exception {
        // Multi-valued parameters are joined with commas, so ["a","b"] becomes "a,b". Only
        // out_trade_no and trade_no are then used.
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

        // A missing parameter leaves that field null in the query model.
        AlipayTradeQueryModel model = new AlipayTradeQueryModel();
        model.setOutTradeNo(out_trade_no);
        model.setTradeNo(trade_no);

        AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
        request.setBizModel(model);
        try {
            // A synchronous query whose raw JSON body is logged before the status is checked.
            AlipayTradeQueryResponse response = alipayClient.execute(request);
            log.info(response.getBody());
            UrlRecord url = new UrlRecord();
            url.setSite("TFrmActionResult");
            url.putParam("url", "TFrmPayment");
            // isSuccess is checked first. For example, a successful call that reports
            // WAIT_BUYER_PAY still redirects with result=false.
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
            // An exception from the query call is logged, and the user is sent to the same result
            // page with a query-failed message.
            log.error("支付宝同步通知结果：error {}", e.getMessage(), e);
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
