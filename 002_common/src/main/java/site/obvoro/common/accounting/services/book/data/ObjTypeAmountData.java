/*
 * Groups amounts by object type and currency for one date: added, returned, difference,
 * adjustment, tax and tax-excluded amounts. Setters store values as given except setDate, which
 * clamps future dates to now, and setCurrency, which maps blank or RMB to CNY. check needs only an
 * object type.
 */
package site.obvoro.common.accounting.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class ObjTypeAmountData implements IBookData {

    /**
     * Stays null until setDate runs, so getDate returns null before that.
     */
    private Datetime date;// 日期
    private String objType; // 对象类型
    private String currency; // 币别
    private double addAmount = 0.00; // 增量
    private double backAmount = 0.00; // 返款金额
    private double diffAmount = 0.00; //差异金额
    private double adjAmount = 0.00; // 调整金额

    private double taxAmount = 0.00; //税款
    private double billAmount = 0.00; //除税金额

    @Override
    public Datetime getDate() {
        return this.date;
    }

    /**
     * Only objType is validated; currency and all amounts may be unset or zero.
     */
    public boolean check() {
        return this.objType != null && !"".equals(this.objType);
    }

    public double getAddAmount() {
        return this.addAmount;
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
        if (date.compareTo(new Datetime()) > 0) {
            date = new Datetime();
        }
        this.date = date;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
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
        // For example "RMB" or "" is stored as "CNY", while "USD" is kept as given; null is stored
        // as null because both equals calls return false.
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

}
