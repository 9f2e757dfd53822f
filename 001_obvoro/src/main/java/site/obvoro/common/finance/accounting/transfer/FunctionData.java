/*
 * Carries one business document's header data: number, date, subject, remark, object code and head
 * and body amounts. Through HandleTool, the set fields become a DataRow keyed by field name. The
 * annotated fields supply their descriptions as a name-to-label map.
 */
package site.obvoro.common.finance.accounting.transfer;

import cn.cerc.db.core.FastDate;

public class FunctionData extends HandleTool {

    @Data(describe = "业务单号")
    private String tbNo;
    @Data(describe = "单据日期")
    private FastDate tbDate;
    private Double amount;
    @Data(describe = "摘要")
    private String subject;
    @Data(describe = "备注")
    private String remark;
    @Data(describe = "对象代码")
    private String objCode;
    /**
     * The head and body amounts are separate fields, so a caller can fill either one, both or
     * neither. A null one is simply absent from dataRow.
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
