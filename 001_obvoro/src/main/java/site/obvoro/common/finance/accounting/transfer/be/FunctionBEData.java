/*
 * Carries the values one retail document feeds into posting templates, on top of the common
 * FunctionData fields. The customer, the bank, cash and a separate fast party each get an account
 * code and an object code. The document supplies the gross amount, tax, tax rate, profit and three
 * payment amounts. QueueAccSourceBE_Default fills every field in functionData, and its getFields
 * returns the gatherFieldDescriptions result of a new instance.
 */
package site.obvoro.common.finance.accounting.transfer.be;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionBEData extends FunctionData {

    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;
    @Data(describe = "银行科目")
    private String accCodeBank;
    @Data(describe = "银行对象")
    private String bankObjCode;
    /**
     * Taken as stored in Tax_ rather than computed from taxRate. The retail template posts it
     * directly.
     */
    @Data(describe = "税金")
    private Double tax;
    @Data(describe = "税率")
    private Double taxRate;
    /**
     * Read from the header's TOriAmount_. The retail template posts it whole and takes revenue as
     * toriAmount minus tax.
     */
    @Data(describe = "金额")
    private Double toriAmount;
    @Data(describe = "毛利")
    private Double profit;

    private String accCodeFast;
    private String fastObjCode;
    /**
     * Resolved through the bank lookup called with an empty bank name.
     */
    private String accCodeCash;
    private String cashObjCode;
    /**
     * The bank, cash and fast amounts come from the header's BankAmount_, CashAmount_ and
     * FastAmount_ columns.
     */
    private Double bankAmount;
    private Double cashAmount;
    private Double fastAmount;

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

    public Double getToriAmount() {
        return toriAmount;
    }

    public void setToriAmount(Double toriAmount) {
        this.toriAmount = toriAmount;
    }

    public Double getProfit() {
        return profit;
    }

    public void setProfit(Double profit) {
        this.profit = profit;
    }

    public String getAccCodeFast() {
        return accCodeFast;
    }

    public void setAccCodeFast(String accCodeFast) {
        this.accCodeFast = accCodeFast;
    }

    public String getFastObjCode() {
        return fastObjCode;
    }

    public void setFastObjCode(String fastObjCode) {
        this.fastObjCode = fastObjCode;
    }

    public String getAccCodeCash() {
        return accCodeCash;
    }

    public void setAccCodeCash(String accCodeCash) {
        this.accCodeCash = accCodeCash;
    }

    public String getCashObjCode() {
        return cashObjCode;
    }

    public void setCashObjCode(String cashObjCode) {
        this.cashObjCode = cashObjCode;
    }

    public Double getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(Double bankAmount) {
        this.bankAmount = bankAmount;
    }

    public Double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public Double getFastAmount() {
        return fastAmount;
    }

    public void setFastAmount(Double fastAmount) {
        this.fastAmount = fastAmount;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }
}
