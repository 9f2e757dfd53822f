/*
 * Shipping notice addressed to a customer and a contact, naming the shipper, sales order and
 * tracking number in one fixed template.
 */
package site.obvoro.common.oa.sms;

/**
 * 出货通知短信
 */
public class NotifyTranBC extends AbstractNotifyMobile {
    private final String cusName;
    private final String contact;
    private final String shortName;
    private final String tbNo;
    private final String fastMail;

    public NotifyTranBC(String cusName, String contact, String shortName, String tbNo, String fastMail) {
        // Every argument is trimmed once here, so none may be null, since trim would throw
        // NullPointerException. Surrounding spaces never reach the message.
        this.cusName = cusName.trim();
        this.contact = contact.trim();
        this.shortName = shortName.trim();
        this.tbNo = tbNo.trim();
        this.fastMail = fastMail.trim();
    }

    @Override
    public String getTemplateCode() {
        return "3db953a624174b26bbbfcbe17fdcb8cb";
    }

    @Override
    public String getTemplateText() {
        return String.format("%s，%s，%s已为您出货，销售单号 %s，物流单号 %s。", this.cusName, this.contact, this.shortName, this.tbNo,
                this.fastMail);
    }

    @Override
    public String getTemplateJson() {
        // The order number goes out under the lowercase key tbno, while the other keys keep camel
        // case.
        return String.format("{cusName:'%s',contact:'%s',shortName:'%s',tbno:'%s',fastMail:'%s'}", this.cusName,
                this.contact, this.shortName, this.tbNo, this.fastMail);
    }

    public static void main(String[] args) {
        var obj = new NotifyTranBC("示例经销商", "张三", "示例~李四", "BC2015110001", "SF1385755018365");
        obj.send("911001", "13800000000");
    }
}
