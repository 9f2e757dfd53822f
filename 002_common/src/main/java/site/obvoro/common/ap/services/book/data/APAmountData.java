/*
 * Holds one document's payable amounts for a single supplier code and currency, the item that
 * APAmountBook.enroll adds up. Its setters clean the inputs: an empty code becomes a placeholder,
 * empty or "RMB" currency becomes "CNY", and a future date is pulled back to now.
 */
package site.obvoro.common.ap.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.book.IBookData;

@LastModified(name = "张三", date = "2024-04-12")
public class APAmountData implements IBookData {
    private Datetime date; // 单据日期
    private String objCode; // 供应商代码
    private String currency;// 货币代码

    /**
     * Every amount defaults to zero, so any field left unset adds nothing when the book sums
     * items.
     */
    private double addAmount = 0d; // 增加发生額
    private double backAmount = 0d; // 减少发生額
    private double addCrCpAmount = 0d;
    private double backCrCpAmount = 0d;
    private double diffAmount = 0d; // 汇差发生额
    private double adjAmount = 0d;  // 调整差异额
    private double taxAmount = 0d;  // 其它应付税费额
    private double billAmount = 0d; // 真实增加金额
    private double ivAmount = 0d; // 本次核销金额 (按货币单位)

    @Override
    public Datetime getDate() {
        return date;
    }

    /**
     * Fails only when the code is null or empty. setObjCode turns "" into a placeholder, so after
     * that setter this is false only for null.
     */
    public boolean check() {
        return objCode != null && !"".equals(objCode);
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        // An empty code is stored as the Lang.as("(空)") text, so buffer keys are never blank; null
        // is kept as given.
        if ("".equals(objCode)) {
            this.objCode = Lang.as("(空)");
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
        // A date later than the current time is replaced by now; the argument must not be null, or
        // compareTo is called on null.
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
        // Empty and "RMB" both become "CNY", so those items share a buffer row with CNY ones; null
        // stays null.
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
