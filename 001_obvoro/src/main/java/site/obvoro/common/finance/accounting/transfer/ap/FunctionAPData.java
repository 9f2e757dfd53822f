/*
 * Holds the per-voucher values for an ordinary payment on top of the shared FunctionData fields:
 * the payment method's bank account and object codes, the supplier account and object codes, the
 * amount and the cash-flow code. QueueAccSourceAP_Default fills it in functionData and returns it
 * as the data behind its template. The {accCodeSup}, {accCodeBank} and {outAmount} placeholders
 * match these field names.
 */
package site.obvoro.common.finance.accounting.transfer.ap;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionAPData extends FunctionData {
    /**
     * Left empty when any of the supplier or bank lookups fails, because all four codes are
     * cleared together.
     */
    @Data(describe = "银行科目")
    private String accCodeBank;
    @Data(describe = "银行对象")
    private String bankObjCode;
    @Data(describe = "供应商科目")
    private String accCodeSup;
    @Data(describe = "供应商对象")
    private String supObjCode;
    @Data(describe = "金额")
    private Double outAmount;
    @Data(describe = "现金流量")
    private String cashCode;

    public String getAccCodeBank() {
        return accCodeBank;
    }

    public void setAccCodeBank(String accCodeBank) {
        this.accCodeBank = accCodeBank;
    }

    public String getBankObjCode() {
        return bankObjCode;
    }

    public void setBankObjCode(String bankObjCode) {
        this.bankObjCode = bankObjCode;
    }

    public String getAccCodeSup() {
        return accCodeSup;
    }

    public void setAccCodeSup(String accCodeSup) {
        this.accCodeSup = accCodeSup;
    }

    public String getSupObjCode() {
        return supObjCode;
    }

    public void setSupObjCode(String supObjCode) {
        this.supObjCode = supObjCode;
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
}
