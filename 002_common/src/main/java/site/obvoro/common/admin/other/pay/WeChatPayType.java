package site.obvoro.common.admin.other.pay;

/**
 * 交易类型 trade_type：JSAPI--公众号支付、NATIVE--原生扫码支付、APP--app支付、MICROPAY--付款码支付/刷卡支付/条码支付
 */
public class WeChatPayType {
    // 公众号
    public static final String TRADE_TYPE_JSAPI = "JSAPI";
    // app
    public static final String TRADE_TYPE_APP = "APP";
    // 原生扫码支付
    public static final String TRADE_TYPE_NATIVE = "NATIVE";
    // 被扫支付（刷卡支付）
    public static final String TRADE_TYPE_MICROPAY = "MICROPAY";
}
