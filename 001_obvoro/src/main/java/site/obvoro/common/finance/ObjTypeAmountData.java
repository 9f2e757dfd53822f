/*
 * Carries one booking item of amounts for an object type and currency. Callers fill it through
 * setters, and ObjTypeAmountBook reads it and sums the six amount fields per type and currency.
 * The setters normalise the date and the currency on the way in.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class ObjTypeAmountData implements IBookData {
    private Datetime date;
    private String objType;
    private String currency;
    private double addAmount = 0;
    private double backAmount = 0;
    /**
     * Subtracted from the opening balance for virtual items, and summed into ActualAmount_
     * otherwise.
     */
    private double diffAmount = 0;
    private double adjAmount = 0;
    private double taxAmount = 0;
    private double billAmount = 0;

    @Override
    public Datetime getDate() {
        return date;
    }

    /**
     * True only when an object type is set and not empty; currency and amounts are not checked.
     */
    public boolean check() {
        return objType != null && !"".equals(objType);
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
        // 未来日期一律按当前时间记账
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
        // Empty text and RMB both map to CNY, so one currency is not split across two book keys;
        // null is stored as is.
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
