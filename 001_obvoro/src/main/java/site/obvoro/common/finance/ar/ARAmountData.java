/*
 * Holds one customer's receivable movements for a date and currency as a book record; sources
 * build it with setters and add it to a BookDataList. The setters normalize input: a future date
 * is clamped to now, a blank or RMB currency becomes CNY, and an empty customer code is rejected.
 * The amount fields start at zero, so a source sets only the columns it contributes.
 */
package site.obvoro.common.finance.ar;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.core.LastModified;

@LastModified(main = "开发者甲", name = "开发者甲", date = "2024-04-12")
public class ARAmountData implements IBookData {
    private Datetime date; // 日期
    private String cusCode; // 客户
    private String currency; // 币别

    private double addAmount = 0f; // 新增应收帐
    private double backAmount = 0f; // 本年多收金额
    private double addCrCpAmount = 0f; // 新增代收款
    private double backCrCpAmount = 0f; // 本年还款

    private double diffAmount = 0f; // 溢差损益
    private double adjAmount = 0f; // 调整金额
    private double taxAmount = 0f; // 应收税金
    private double billAmount = 0f; // 应收开票
    private double ivAmount = 0f; // 应收出库

    @Override
    public Datetime getDate() {
        return this.date;
    }

    /**
     * True only for a non-null, non-empty code. setCusCode rejects the empty string but stores
     * null, so a record given null or never given a code fails here.
     */
    public boolean check() {
        return cusCode != null && !"".equals(cusCode);
    }

    // 客户代码
    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        // Only the empty string throws here; null passes through and is stored.
        if ("".equals(cusCode)) {
            throw new RuntimeException("客户代码不允许为空！");
        }
        this.cusCode = cusCode;
    }

    public double getAddAmount() {
        return addAmount;
    }

    public void setAddAmount(double addAmount) {
        this.addAmount = addAmount;
    }

    public double getDiffAmount() {
        return diffAmount;
    }

    public void setDiffAmount(double diffAmount) {
        this.diffAmount = diffAmount;
    }

    public double getAdjAmount() {
        return adjAmount;
    }

    public void setAdjAmount(double adjAmount) {
        this.adjAmount = adjAmount;
    }

    public void setDate(Datetime date) {
        // A date later than the current moment is replaced by the current time, so a document
        // dated tomorrow is booked as now. A null date throws on compareTo.
        if (date.compareTo(new Datetime()) > 0) {
            date = new Datetime();
        }
        this.date = date;
    }

    public double getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(double backAmount) {
        this.backAmount = backAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        // Blank and RMB both map to CNY so the same currency is always recorded under one code;
        // null is stored unchanged.
        if ("".equals(currency) || "RMB".equals(currency)) {
            currency = "CNY";
        }
        this.currency = currency;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
    }

    public double getIvAmount() {
        return ivAmount;
    }

    public void setIvAmount(double ivAmount) {
        this.ivAmount = ivAmount;
    }

    public double getAddCrCpAmount() {
        return addCrCpAmount;
    }

    public void setAddCrCpAmount(double addCrCpAmount) {
        this.addCrCpAmount = addCrCpAmount;
    }

    public double getBackCrCpAmount() {
        return backCrCpAmount;
    }

    public void setBackCrCpAmount(double backCrCpAmount) {
        this.backCrCpAmount = backCrCpAmount;
    }
}
