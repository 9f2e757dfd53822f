/*
 * Holds one document's number, date, amounts, summary, remark and object code as a plain bean,
 * which HandleTool turns into a DataRow and into a map from field name to label. Each field's name
 * is its key in both, and only the @Data fields get a label.
 */
package site.obvoro.common.accounting.queue.transfer;

import cn.cerc.db.core.FastDate;

public class FunctionData extends HandleTool {
    // 业务单号
    @Data(describe = "业务单号")
    private String tbNo;
    // 单据日期
    @Data(describe = "单据日期")
    private FastDate tbDate;

    private Double amount;

    // 摘要
    @Data(describe = "摘要")
    private String subject;
    // 备注
    @Data(describe = "备注")
    private String remark;

    @Data(describe = "对象代码")
    private String objCode;

    /**
     * Head and body amounts are separate keys, and nothing in this class derives one from the
     * other or from amount.
     */
    @Data(describe = "单头金额")
    private Double amountHead;
    @Data(describe = "单身金额")
    private Double amountBody;

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public FastDate getTbDate() {
        return tbDate;
    }

    public void setTbDate(FastDate tbDate) {
        this.tbDate = tbDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        this.objCode = objCode;
    }

    public Double getAmountHead() {
        return amountHead;
    }

    public void setAmountHead(Double amountHead) {
        this.amountHead = amountHead;
    }

    public Double getAmountBody() {
        return amountBody;
    }

    public void setAmountBody(Double amountBody) {
        this.amountBody = amountBody;
    }
}
