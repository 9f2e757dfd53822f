/*
 * Holds the values that a receipt paid by bill feeds into voucher templates: the customer account
 * and object codes, the cash-flow code and the amount. These sit on top of the common fields
 * inherited from FunctionData. QueueAccSourceAR_Bill fills one instance per bill and reads the
 * field descriptions from a fresh one.
 */
package site.obvoro.common.finance.accounting.transfer.ar;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionARBillData extends FunctionData {

    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;
    @Data(describe = "现金流量")
    private String cashCode;
    @Data(describe = "金额")
    private Double outAmount;
    private Double bankAmount;

    public String getAccCodeCus() {
        return accCodeCus;
    }

    public void setAccCodeCus(String accCodeCus) {
        this.accCodeCus = accCodeCus;
    }

    public String getCusObjCode() {
        return cusObjCode;
    }

    public void setCusObjCode(String cusObjCode) {
        this.cusObjCode = cusObjCode;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }

    public String getCashCode() {
        return cashCode;
    }

    public void setCashCode(String cashCode) {
        this.cashCode = cashCode;
    }

    public Double getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(Double bankAmount) {
        this.bankAmount = bankAmount;
    }
}
