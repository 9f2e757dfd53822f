/*
 * Carries the values a retail return voucher template can use: customer, bank, cash and fast
 * account and object codes, the head totals split by payment kind, and profit, tax and tax rate,
 * on top of what FunctionData supplies. Only the customer, bank, tax, rate, amount and profit
 * fields carry @Data labels. The cash, fast and per-payment amount fields are plain properties
 * with no description. QueueAccSourceAI_Default fills one instance per functionData call.
 */
package site.obvoro.common.finance.accounting.transfer.ai;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionAIData extends FunctionData {

    // 账期
    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;

    // 现款
    @Data(describe = "银行科目")
    private String accCodeBank;
    @Data(describe = "银行对象")
    private String bankObjCode;

    @Data(describe = "税金")
    private Double tax;
    @Data(describe = "税率")
    private Double taxRate;
    @Data(describe = "金额")
    private Double toriAmount;
    @Data(describe = "毛利")
    private Double profit;

    /**
     * The fast codes start as "" and are looked up only when the head's FastCorpNo_ is non-empty;
     * the error path does not clear them, so a value found before a later failure is kept.
     */
    private String accCodeFast;
    private String fastObjCode;

    /**
     * The cash codes come from the bank lookups, keyed by an empty bank name.
     */
    private String accCodeCash;
    private String cashObjCode;

    /**
     * The three payment amounts mirror BankAmount_, CashAmount_ and FastAmount_ from the head; the
     * default template uses none of them.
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
