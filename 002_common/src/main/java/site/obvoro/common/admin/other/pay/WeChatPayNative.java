/*
 * Places a NATIVE order for a scan-to-pay code and returns only the gateway's prepay_id and
 * code_url, leaving the caller to render the code.
 */
package site.obvoro.common.admin.other.pay;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.IHandle;

import java.util.Map;
import java.util.TreeMap;

import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 原生扫码支付；以开放平台应用 wx.Open_AppId、商户号 wx.Open_MchId 下单，密钥 wx.Open_MchKey
 */
public class WeChatPayNative extends AbstractWeChatPay {

    public WeChatPayNative(IHandle handle, ConfigReader config) {
        super(handle, config);
    }

    @Override
    protected String getTradeType() {
        return WeChatPayType.TRADE_TYPE_NATIVE;
    }

    @Override
    protected String getAppId() {
        return config.getProperty("wx.Open_AppId");
    }

    @Override
    protected String getMchId() {
        return config.getProperty("wx.Open_MchId");
    }

    @Override
    protected String getKey() {
        return config.getProperty("wx.Open_MchKey");
    }

    @Override
    protected void appendParams(Map<String, String> params) {
        // product_id is the order number, so setOrderNo must be called before requestPay; a null
        // value is left out of the order.
        params.put("product_id", getOrderNo());
    }

    /**
     * @return 预支付交易单号 prepay_id 与供生成二维码的链接 code_url
     */
    public Map<String, String> requestPay(String body) throws WorkingException {
        Map<String, String> items = unifiedOrder(body);
        TreeMap<String, String> result = new TreeMap<>();
        // A reply without code_url gives a null value here rather than an error.
        result.put("prepay_id", items.get("prepay_id"));
        result.put("code_url", items.get("code_url"));
        return result;
    }

}
