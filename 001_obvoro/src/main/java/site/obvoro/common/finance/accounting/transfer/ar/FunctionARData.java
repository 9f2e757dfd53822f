/*
 * Holds the values that a standard receipt feeds into voucher templates: bank and customer account
 * codes, their object codes, the cash-flow code and the amount. These are added to the common
 * fields of FunctionData. QueueAccSourceAR_Default fills one instance per bill and calls
 * gatherFieldDescriptions on a fresh instance for getFields.
 */
package site.obvoro.common.finance.accounting.transfer.ar;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

/**
 * 收款单参数取值的虚拟数据类
 */
public class FunctionARData extends FunctionData {

    /**
     * Both bank codes are looked up from the head BankName_. If any of the four code lookups
     * fails, all four code fields end up as empty strings.
     */
    @Data(describe = "银行科目")
    private String accCodeBank;
    @Data(describe = "银行对象")
    private String bankObjCode;
    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;
    @Data(describe = "现金流量")
    private String cashCode;
    @Data(describe = "金额")
    private Double outAmount;
    private Double bankAmount;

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

    public Double getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(Double bankAmount) {
        this.bankAmount = bankAmount;
    }
}
