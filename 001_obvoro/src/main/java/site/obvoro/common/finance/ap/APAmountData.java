/*
 * Holds one supplier's accounts-payable movement for a single date and currency, as an IBookData
 * record that the book sources below fill and add to a BookDataList. Each source sets the partner,
 * date and currency, and then sets only the one or few amounts it knows. All other amounts stay 0,
 * so a consumer summing these records counts each movement once. The setters normalise their input
 * before storing it: blank partner codes, blank or RMB currencies and future dates are all
 * rewritten.
 */
package site.obvoro.common.finance.ap;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.core.LastModified;

@LastModified(name = "王明", date = "2024-04-12")
public class APAmountData implements IBookData {
    // 按日期计算
    private Datetime date;
    // 后台传值过来
    private String objCode; // 业务伙伴
    private String currency; // 币种
    // 后台计算
    private double addAmount = 0; // 采购入库金额（原币）
    private double backAmount = 0; // 采购退货金额（原币）
    private double addCrCpAmount = 0; // 增加供应商账单（原币）
    private double backCrCpAmount = 0; // 减少供应商账单(原币)
    private double diffAmount = 0; // 差异调整
    private double adjAmount = 0; // 手工调整
    private double taxAmount = 0; // 税额
    private double billAmount = 0; // 确认账单
    private double ivAmount = 0; // 发票金额

    @Override
    public Datetime getDate() {
        return date;
    }

    /**
     * True only when a partner code is set and not empty. Because setObjCode turns "" into (空),
     * only a null code, one that was never set, fails this check.
     */
    public boolean check() {
        return this.objCode != null && !"".equals(this.objCode);
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        // An empty code is stored as the placeholder (空), so such rows still group under one
        // partner; a null code is kept as null.
        if ("".equals(objCode)) {
            this.objCode = "(空)";
        } else {
            this.objCode = objCode;
        }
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
        // Dates later than now are clamped to the current time, so a bill dated next week is
        // booked as of today. A null date fails here with a NullPointerException.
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
        // Both an empty code and RMB are stored as CNY, so the two spellings add up under one
        // currency; null passes through unchanged.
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
