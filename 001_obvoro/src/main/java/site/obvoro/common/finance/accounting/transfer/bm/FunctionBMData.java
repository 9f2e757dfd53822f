/*
 * Carries the values that the BM source reads from one document for its voucher template. It holds
 * the bank account and object code looked up by bank name, a counter account and object code
 * looked up by department code, the cash-flow code, and the amount. getFields in the BM source
 * builds its field list from this class.
 */
package site.obvoro.common.finance.accounting.transfer.bm;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionBMData extends FunctionData {

    @Data(describe = "银行科目")
    private String accCodeBank;
    @Data(describe = "银行对象")
    private String bankObjCode;
    /**
     * Despite its name, this is filled through PdmTools from the header's DeptCode_, not from a
     * supplier.
     */
    @Data(describe = "供应商科目")
    private String accCodeSup;
    @Data(describe = "供应商对象")
    private String supObjCode;
    @Data(describe = "现金流量")
    private String cashCode;
    /**
     * Always the header OriAmount_, the same value as amount and amountHead.
     */
    @Data(describe = "金额")
    private Double outAmount;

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

    public String getCashCode() {
        return cashCode;
    }

    public void setCashCode(String cashCode) {
        this.cashCode = cashCode;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }
}
