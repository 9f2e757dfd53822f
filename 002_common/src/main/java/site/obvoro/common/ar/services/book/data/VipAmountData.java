/*
 * Holds one membership-card balance change: a date, a customer code, a card number, a currency and
 * amounts that start at zero. The card number follows the customer code unless it is overridden.
 * For that reason setCusCode must come before setCardNo, because a later setCusCode resets the
 * card number to the customer code. check needs both codes to be non-empty. A future date is
 * clamped to now, and an empty or RMB currency is stored as CNY.
 */
package site.obvoro.common.ar.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.book.IBookData;

@LastModified(main = "开发者乙", name = "开发者乙", date = "2024-04-15")
public class VipAmountData implements IBookData {
    private Datetime date;
    private String cusCode;
    /**
     * Copied from the customer code by setCusCode; only a non-empty setCardNo replaces it.
     */
    private String cardNo;
    private String currency;
    private double addAmount = 0, backAmount = 0, addCrCpAmount = 0, backCrCpAmount = 0,
            diffAmount = 0, adjAmount = 0, billAmount = 0; // 账单金额

    @Override
    public Datetime getDate() {
        return date;
    }

    public boolean check() {
        // Both codes stay null until setCusCode runs, so a record that never received a customer
        // code fails here.
        return (cusCode != null) && !"".equals(cusCode) && (cardNo != null) && !"".equals(cardNo);
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        // Only the empty string throws; null is stored in both cusCode and cardNo.
        if ("".equals(cusCode)) {
            throw new RuntimeException(Lang.as("客户代码不允许为空！"));
        }
        this.cusCode = cusCode;
        cardNo = cusCode; // 客户卡代码默认与客户代码一致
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
        // Clamps a future date to the moment of the call; a null date throws from compareTo.
        if (date.compareTo(new Datetime()) > 0) {
            date = new Datetime();
        }
        this.date = date;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        // Ignores null or empty input, e.g. setCusCode("C01") followed by setCardNo("") keeps the
        // card number C01.
        if (null != cardNo && !"".equals(cardNo)) {
            this.cardNo = cardNo;
        }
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
        // RMB and the empty string become CNY; null and other codes are stored unchanged.
        if ("".equals(currency) || "RMB".equals(currency)) {
            currency = "CNY";
        }
        this.currency = currency;
    }

    public double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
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
