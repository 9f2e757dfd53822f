/*
 * New-order SMS naming the customer and order number, built on AbstractNotifyMobile with one fixed
 * template.
 */
package site.obvoro.common.oa.sms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 新订单通知短信
 * XXX 新订单：刚向贵公司发送订单 DA123456789025，请尽快受理并安排发货！
 */
public class NoifyDAFinal extends AbstractNotifyMobile {
    private static final Logger log = LoggerFactory.getLogger(NoifyDAFinal.class);

    private final String cusname;
    private final String tbno;

    public NoifyDAFinal(String cusname, String tbno) {
        this.cusname = cusname;
        this.tbno = tbno;
    }

    @Override
    public String getTemplateCode() {
        return "439119cc90814698a55c1f78ab3cd74f";
    }

    @Override
    public String getTemplateText() {
        return String.format("%s 新订单：刚向贵公司发送订单 %s，请尽快受理并安排发货！", this.cusname, this.tbno);
    }

    @Override
    public String getTemplateJson() {
        // Produces parameters keyed cusname and tbno with values in single quotes, e.g. cusname A
        // and tbno DA1 give {cusname:'A',tbno:'DA1'}.
        return String.format("{cusname:'%s',tbno:'%s'}", this.cusname, this.tbno);
    }

    public static void main(String[] args) {
        // Sends the sample order to the sample number; on develop or alpha servers send only logs
        // the text.
        var obj = new NoifyDAFinal("示例公司(911001)", "DA2015110001");
        try {
            obj.send("911001", "13800000000");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
