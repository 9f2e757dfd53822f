/*
 * Customer notice that an order has been accepted and shipping is being arranged, using one fixed
 * template with the customer name and order number.
 */
package site.obvoro.common.oa.sms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户通知短信
 * 
 * XXX 您的订单 XXX 已受理，我们正在出货安排中。
 */
public class NotifyODFinal extends AbstractNotifyMobile {
    private static final Logger log = LoggerFactory.getLogger(NotifyODFinal.class);

    private final String cusname;
    private final String tbno;

    public NotifyODFinal(String cusname, String tbno) {
        this.cusname = cusname;
        this.tbno = tbno;
    }

    @Override
    public String getTemplateCode() {
        return "d840fa674ae849cbbe2fe23b1fff251f";
    }

    @Override
    public String getTemplateText() {
        return String.format("%s 您的订单 %s 已受理，我们正在出货安排中。", cusname, tbno);
    }

    @Override
    public String getTemplateJson() {
        // The key names cusname and tbno match those of the new-order template, e.g.
        // {cusname:'A',tbno:'OD1'}.
        return String.format("{cusname:'%s',tbno:'%s'}", cusname, tbno);
    }

    public static void main(String[] args) {
        var obj = new NotifyODFinal("示例公司(911001)", "OD2015110001");
        try {
            obj.send("911001", "13800000000");
            // A second number is tried; each send validates independently, and an exception from
            // the first skips this one.
            obj.send("911001", "13800000001");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
