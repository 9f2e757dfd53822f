/*
 * Holds one receivable change for a customer: a posting date, a customer code, a currency and a
 * set of amounts that all start at zero. The setters normalize their input. A future date is
 * clamped to the present, an empty or RMB currency becomes CNY, and an empty customer code is
 * rejected with an exception. check reports whether a non-empty customer code is present. The
 * amounts are stored as given, so callers choose each sign.
 */
package site.obvoro.common.ar.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.book.IBookData;

@LastModified(main = "开发者甲", name = "开发者甲", date = "2024-04-12")
public class ARAmountData implements IBookData {
    private Datetime date;
    private String cusCode;
    private String currency;
    /**
     * Every amount defaults to zero, so a record that sets only addAmount reports zero for all the
     * others.
     */
    private double addAmount = 0, backAmount = 0, addCrCpAmount = 0, backCrCpAmount = 0,
            diffAmount = 0, adjAmount = 0, taxAmount = 0, billAmount = 0, ivAmount = 0; // 账单金额、所属账单开票金额

    @Override
    public Datetime getDate() {
        return date;
    }

    public boolean check() {
        // Fails both for a record that never had a code set and for one set to null, since the
        // setter rejects only the empty string.
        return (cusCode != null) && !"".equals(cusCode);
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        // Only the empty string throws here; null is stored and is caught later by check.
        if ("".equals(cusCode)) {
            throw new RuntimeException(Lang.as("客户代码不允许为空！"));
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
        // Clamps to the moment of the call, e.g. a date a week ahead becomes now. A null date
        // throws from compareTo.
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
        // RMB and the empty string both store CNY, null stays null, and other codes pass through
        // unchanged.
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
