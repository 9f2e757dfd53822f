/*
 * Notice that a customer topped up an amount by some payment method, filling one fixed template
 * with the name, amount and method.
 */
package site.obvoro.common.oa.sms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户充值结果
 * 
 * 收到客户xxx充值XX元，其使用xxx支付方式。
 */
public class NotifyPayResult extends AbstractNotifyMobile {
    private static final Logger log = LoggerFactory.getLogger(NotifyPayResult.class);

    private final String cusName;
    /**
     * The amount is kept as text and inserted unchanged, so its formatting, e.g. "100" or
     * "100.00", is up to the caller.
     */
    private final String amount;
    private final String platform;

    public NotifyPayResult(String cusName, String amount, String platform) {
        this.cusName = cusName;
        this.amount = amount;
        this.platform = platform;
    }

    @Override
    public String getTemplateCode() {
        return "50037ef95aad45d3ba0dc2d44b144975";
    }

    @Override
    public String getTemplateText() {
        return String.format("收到客户%s充值%s元，其使用%s支付方式。", this.cusName, this.amount, this.platform);
    }

    @Override
    public String getTemplateJson() {
        // The payment method goes out under the key payType although the field is platform, e.g.
        // {cusName:'A',amount:'100',payType:'微信'}.
        return String.format("{cusName:'%s',amount:'%s',payType:'%s'}", cusName, amount, platform);
    }

    public static void main(String[] args) {
        var obj = new NotifyPayResult("示例公司(911001)", "100", "微信");
        try {
            obj.send("911001", "13800000000");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
