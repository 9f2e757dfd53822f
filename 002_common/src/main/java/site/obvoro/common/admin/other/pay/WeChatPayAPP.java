/*
 * Places an APP-type order through AbstractWeChatPay using the open-platform app and merchant
 * settings. It turns the gateway's prepay id into the parameters an app needs to start the
 * payment.
 */
package site.obvoro.common.admin.other.pay;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.IHandle;

import java.util.Map;
import java.util.TreeMap;

import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 微信app支付；以开放平台应用 wx.Open_AppId、商户号 wx.Open_MchId 下单，密钥 wx.Open_MchKey
 */
public class WeChatPayAPP extends AbstractWeChatPay {

    public WeChatPayAPP(IHandle handle, ConfigReader config) {
        super(handle, config);
    }

    @Override
    protected String getTradeType() {
        return WeChatPayType.TRADE_TYPE_APP;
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

    /**
     * @return app 调起支付所需参数
     */
    public Map<String, String> requestPay(String body) throws WorkingException {
        // The nonce and timestamp below are new values, separate from those in the order. The six
        // fields are signed with the same merchant key as the order, and the sign is added last,
        // so it is not part of its own input.
        Map<String, String> items = unifiedOrder(body);
        TreeMap<String, String> result = new TreeMap<>();
        result.put("appid", getAppId());
        result.put("partnerid", getMchId());
        result.put("prepayid", items.get("prepay_id"));
        result.put("package", "Sign=WXPay");
        result.put("noncestr", newNonceStr());
        result.put("timestamp", getTimeStamp());
        result.put("sign", sign(result));
        return result;
    }

}
