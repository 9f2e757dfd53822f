/*
 * Places a JSAPI order for a payer identified by openid and returns the browser-side payment
 * parameters as JSON. The openid must be set before requestPay, because appendParams puts it into
 * the order.
 */
package site.obvoro.common.admin.other.pay;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.tool.JsonTool;

import java.util.Map;
import java.util.TreeMap;

import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 公众号支付（微信内H5支付），需传入 openid；以公众号 wx.appid、商户号 wx.partner 下单，密钥 wx.partner_key
 */
public class WeChatPayJSAPI extends AbstractWeChatPay {
    private String openid;

    public WeChatPayJSAPI(IHandle handle, ConfigReader config) {
        super(handle, config);
    }

    @Override
    protected String getTradeType() {
        return WeChatPayType.TRADE_TYPE_JSAPI;
    }

    @Override
    protected String getAppId() {
        return config.getProperty("wx.appid");
    }

    @Override
    protected String getMchId() {
        return config.getProperty("wx.partner");
    }

    @Override
    protected String getKey() {
        return config.getProperty("wx.partner_key");
    }

    @Override
    protected void appendParams(Map<String, String> params) {
        // A null openid is left out of both the XML and the signature.
        params.put("openid", openid);
    }

    /**
     * @return 网页端调起支付（WeixinJSBridge getBrandWCPayRequest）所需参数，json 格式
     */
    public String requestPay(String body) throws WorkingException {
        // The reply's prepay_id goes into package as prepay_id=...; the other fields are new
        // values signed with the partner key.
        Map<String, String> items = unifiedOrder(body);
        TreeMap<String, String> result = new TreeMap<>();
        result.put("appId", getAppId());
        result.put("timeStamp", getTimeStamp());
        result.put("nonceStr", newNonceStr());
        result.put("package", "prepay_id=" + items.get("prepay_id"));
        result.put("signType", "MD5");
        // paySign is computed before it is added, so the signature covers the five other fields,
        // signType included.
        result.put("paySign", sign(result));
        return JsonTool.toJson(result);
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

}
