/*
 * Shipping SMS from a supplier with two template variants: one with only the supplier and sales
 * order number, and one that adds the logistics company and tracking number. The variant is fixed
 * at construction, and all three template methods follow it so code, text and parameters always
 * agree.
 */
package site.obvoro.common.oa.sms;

import cn.cerc.db.core.Utils;

/**
 * 出货通知短信
 * 
 * XXX 已为您出货，销售单号为：BC123456789025，请做好收货准备。
 */
@Deprecated
public class NotifyBCFinal extends AbstractNotifyMobile {
    private final String supName;
    private final String tbNo;
    private final String logistics;
    private final String fastMail;
    private final boolean isFastTemplate;

    public NotifyBCFinal(String supName, String tbNo, String logistics, String fastMail) {
        this.supName = supName;
        this.tbNo = tbNo;
        this.logistics = logistics;
        this.fastMail = fastMail;
        // The longer template is chosen when either logistics or fastMail is non-empty, so the
        // other may still print as empty. For example, logistics "" and fastMail "45152674154"
        // pick it and show an empty company name.
        this.isFastTemplate = !Utils.isEmpty(logistics) || !Utils.isEmpty(fastMail);
    }

    @Override
    public String getTemplateCode() {
        if (this.isFastTemplate) {
            return "55b6ecc0514740c4bbdb2e0652ce61cd";
        } else {
            return "c31176c9f28c4f8780c8d70fa0aed557";
        }
    }

    @Override
    public String getTemplateText() {
        if (this.isFastTemplate) {
            return String.format("%s 已为您出货，销售单号为：%s，物流公司：%s，快递单号：%s，请做好收货准备。", this.supName, this.tbNo,
                    this.logistics, this.fastMail);
        } else {
            return String.format("%s 已为您出货，销售单号为：%s，请做好收货准备。", this.supName, this.tbNo);
        }
    }

    @Override
    public String getTemplateJson() {
        if (this.isFastTemplate) {
            return String.format("{supName:'%s',tbno:'%s',logistics:'%s',fastMail:'%s'}", this.supName, this.tbNo,
                    this.logistics, this.fastMail);
        } else {
            return String.format("{supName:'%s',tbno:'%s'}", this.supName, this.tbNo);
        }
    }

    public static void main(String[] args) {
        // Unlike the other samples, main lets a RuntimeException from send propagate.
        var obj = new NotifyBCFinal("王五，示例公司(911001)", "BC2015110001", "", "45152674154");
        obj.send("911001", "13800000000");
    }
}
