/*
 * Builds a unified order for the WeChat Pay gateway, sends it and returns the reply as a map. A
 * subclass supplies the trade type, app id, merchant id and key, and may add parameters. The
 * caller sets the amount, order number and notify URL, and then a subclass's requestPay calls
 * unifiedOrder. The request is signed and posted as XML, and the reply is parsed and must pass
 * both return_code and result_code before it is returned. Subclasses also use sign for the
 * parameters they hand to the client.
 */
package site.obvoro.common.admin.other.pay;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 微信支付统一下单：按交易类型向微信支付网关（配置 wx.pay.url）申请预支付交易单，签名方式与 ResponseHandler 校验回调的方式相同；
 * 附加数据 attach 为当前帐套，支付回调（TFrmRechargeNotify）据此入帐
 */
abstract class AbstractWeChatPay {
    private static final Logger log = LoggerFactory.getLogger(AbstractWeChatPay.class);
    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    protected final IHandle handle;
    protected final ConfigReader config;
    /**
     * The amount is in yuan as a decimal string and must be set before unifiedOrder. orderNo and
     * notifyUrl are left out of the request when null.
     */
    private String amount;
    private String orderNo;
    private String notifyUrl;

    protected AbstractWeChatPay(IHandle handle, ConfigReader config) {
        this.handle = handle;
        this.config = config;
    }

    /** 交易类型，见 WeChatPayType */
    protected abstract String getTradeType();

    protected abstract String getAppId();

    protected abstract String getMchId();

    /** 商户签名密钥 */
    protected abstract String getKey();

    /** 各交易类型附加的下单参数 */
    protected void appendParams(Map<String, String> params) {
    }

    /**
     * 统一下单，返回微信支付网关的应答
     */
    protected Map<String, String> unifiedOrder(String body) throws WorkingException {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", getAppId());
        params.put("mch_id", getMchId());
        params.put("nonce_str", newNonceStr());
        params.put("body", body);
        params.put("attach", handle.getCorpNo());
        params.put("out_trade_no", orderNo);
        params.put("total_fee", getTotalFee());
        params.put("spbill_create_ip", getClientIp());
        params.put("notify_url", notifyUrl);
        params.put("trade_type", getTradeType());
        // Subclass parameters go in after the fixed ones, so they can add to or replace any of
        // them. They go in before signing, so the signature covers them.
        appendParams(params);
        params.put("sign", sign(params));

        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> item : params.entrySet()) {
            // Null values are left out of the XML, just as sign skips them.
            if (item.getValue() != null)
                xml.append(String.format("<%s><![CDATA[%s]]></%s>", item.getKey(), item.getValue(), item.getKey()));
        }
        xml.append("</xml>");

        String url = config.getProperty("wx.pay.url", UNIFIED_ORDER_URL);
        String result;
        try {
            // Connecting is limited to 10 seconds and the whole request to 30. Either timeout
            // surfaces as an IOException and becomes a WorkingException.
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(30))
                    .header("Content-Type", "text/xml; charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(xml.toString(), StandardCharsets.UTF_8))
                    .build();
            result = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (IOException e) {
            log.error("微信支付统一下单失败 {}", e.getMessage(), e);
            throw new WorkingException(Lang.as("微信支付下单失败：%s"), e.getMessage());
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the exception is converted, so callers further
            // up still see it.
            Thread.currentThread().interrupt();
            throw new WorkingException(Lang.as("微信支付下单失败：%s"), e.getMessage());
        }
        log.info("微信支付统一下单 {} 应答 {}", orderNo, result);

        Map<String, String> items = parseXml(result);
        // return_code reports the call itself and result_code the business outcome. An empty reply
        // parses to an empty map and fails the first check.
        if (!"SUCCESS".equals(items.get("return_code")))
            throw new WorkingException(Lang.as("微信支付下单失败：%s"), items.get("return_msg"));
        if (!"SUCCESS".equals(items.get("result_code")))
            throw new WorkingException(Lang.as("微信支付下单失败：%s"), items.get("err_code_des"));
        return items;
    }

    /**
     * 参数按名称升序以 k=v& 连接（略去 sign 与空值），末尾加 key=密钥，取 MD5 大写
     */
    protected String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys even when the given map is not sorted. For
        // appid=a, body=b, an empty mch_id, sign=x and key k, the string is appid=a&body=b&key=k,
        // which is hashed with MD5 and uppercased.
        for (String k : new TreeMap<>(params).keySet()) {
            String v = params.get(k);
            if (!"sign".equals(k) && null != v && !"".equals(v))
                sb.append(k + "=" + v + "&");
        }
        sb.append("key=" + getKey());
        return MD5.get(sb.toString()).toUpperCase();
    }

    protected String newNonceStr() {
        // A random UUID without its dashes, which is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    protected String getTimeStamp() {
        // Seconds since the epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 金额以元传入，下单以分计 */
    private String getTotalFee() {
        // Converts yuan to fen, rounding half up: 12.345 gives 1234.5 and then 1235, and 0.01
        // gives 1.
        return new BigDecimal(amount).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private String getClientIp() {
        HttpServletRequest request = handle.getSession() != null ? handle.getSession().getRequest() : null;
        return request != null ? request.getRemoteAddr() : "127.0.0.1";
    }

    private Map<String, String> parseXml(String xml) throws WorkingException {
        TreeMap<String, String> items = new TreeMap<>();
        if (Utils.isEmpty(xml))
            return items;
        try {
            // 禁用 DOCTYPE 与外部实体，防止 XXE
            SAXReader saxReader = new SAXReader();
            // A reply that carries a DOCTYPE fails to parse and is reported as a WorkingException.
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = saxReader.read(new StringReader(xml));
            List<Element> elements = document.getRootElement().elements();
            // Only the root's direct children are read, each by its name and text; when a name
            // repeats, the last value wins.
            for (Element child : elements)
                items.put(child.getName(), child.getText());
        } catch (Exception e) {
            log.error("微信支付应答解析失败 {}", e.getMessage(), e);
            throw new WorkingException(Lang.as("微信支付下单失败：%s"), e.getMessage());
        }
        return items;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

}
