/*
 * Holds the values one receivable-to-receivable transfer adds to a voucher, beside what
 * FunctionData carries: account and object codes for the side money leaves (Goout) and the side it
 * enters (Enter), plus an amount. The @Data descriptions are what gatherFieldDescriptions reports,
 * and the same property names appear in braces in the AROffsetAR template.
 */
package site.obvoro.common.finance.accounting.transfer.rp;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionARasARData extends FunctionData {
    @Data(describe = "客户科目-转出")
    private String accCodeCusGoout;
    @Data(describe = "客户对象-转出")
    private String cusObjCodeGoout;
    @Data(describe = "客户科目-转入")
    private String accCodeCusEnter;
    @Data(describe = "客户对象-转入")
    private String cusObjCodeEnter;
    /**
     * Set from the header amount_, not from a body row.
     */
    @Data(describe = "金额")
    private Double outAmount;

    public String getAccCodeCusGoout() {
        return accCodeCusGoout;
    }

    public void setAccCodeCusGoout(String accCodeCusGoout) {
        this.accCodeCusGoout = accCodeCusGoout;
    }

    public String getCusObjCodeGoout() {
        return cusObjCodeGoout;
    }

    public void setCusObjCodeGoout(String cusObjCodeGoout) {
        this.cusObjCodeGoout = cusObjCodeGoout;
    }

    public String getAccCodeCusEnter() {
        return accCodeCusEnter;
    }

    public void setAccCodeCusEnter(String accCodeCusEnter) {
        this.accCodeCusEnter = accCodeCusEnter;
    }

    public String getCusObjCodeEnter() {
        return cusObjCodeEnter;
    }

    public void setCusObjCodeEnter(String cusObjCodeEnter) {
        this.cusObjCodeEnter = cusObjCodeEnter;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }
}
