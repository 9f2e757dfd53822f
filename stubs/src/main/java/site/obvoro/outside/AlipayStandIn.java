// Stand-in for the outside Alipay open-platform gateway that this program calls; answers on /alipay-stand-in/gateway.do.
package site.obvoro.outside;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import site.obvoro.csp.server.StandInServers;

// Nobody pays here. A page or wap payment that the browser brings is kept as an order waiting for its
// buyer and answered with a plain page saying it is unpaid; a trade query answers that no such trade
// exists (as the real gateway does until a buyer pays); any other method is refused. Answers are signed
// with the setting alipay.stand-in.private.key (RSA2), whose public key is the program's alipay.public.key.
@RestController
public class AlipayStandIn {
    static final String SERVICE = "alipay";
    private final Gson gson = new Gson();

    @RequestMapping(path = "/alipay-stand-in/gateway.do", method = { RequestMethod.GET, RequestMethod.POST })
    public String gateway(@RequestParam Map<String, String> params) {
        String method = params.getOrDefault("method", "");
        String bizContent = params.getOrDefault("biz_content", "");
        String outTradeNo = field(bizContent, "out_trade_no");
        if (method.equals("alipay.trade.page.pay") || method.equals("alipay.trade.wap.pay")) {
            OutsideRecords.add(SERVICE, "trade", outTradeNo, "WAIT_BUYER_PAY", bizContent);
            return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><p>Alipay stand-in: order "
                    + escape(outTradeNo) + " (" + escape(field(bizContent, "total_amount"))
                    + ") is not paid; no payment is made here.</p></body></html>";
        }
        Map<String, Object> node = new LinkedHashMap<>();
        if (method.equals("alipay.trade.query")) {
            node.put("code", "40004");
            node.put("msg", "Business Failed");
            node.put("sub_code", "ACQ.TRADE_NOT_EXIST");
            node.put("sub_msg", "交易不存在");
            node.put("out_trade_no", outTradeNo);
        } else {
            node.put("code", "40002");
            node.put("msg", "Invalid Arguments");
            node.put("sub_code", "isv.invalid-method");
            node.put("sub_msg", "不存在的方法名");
        }
        String key = (method.isEmpty() ? "error" : method.replace('.', '_')) + "_response";
        String content = gson.toJson(node);
        String sign = sign(content);
        return "{\"" + key + "\":" + content + (sign.isEmpty() ? "" : ",\"sign\":\"" + sign + "\"") + "}";
    }

    private static String sign(String content) {
        String privateKey = StandInServers.setting("alipay.stand-in.private.key", "");
        if (privateKey.isEmpty())
            return "";
        try {
            return AlipaySignature.rsa256Sign(content, privateKey, "UTF-8");
        } catch (AlipayApiException e) {
            throw new IllegalStateException("alipay.stand-in.private.key: " + e.getMessage(), e);
        }
    }

    private static String field(String json, String name) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
