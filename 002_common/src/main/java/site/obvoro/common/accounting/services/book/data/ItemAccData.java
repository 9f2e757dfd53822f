/*
 * Records one posting tied to an item code as well as an account code, with a date, amount, type
 * number and debit/credit side. getDate returns the clamped posting date, and check requires both
 * codes to be non-empty.
 */
package site.obvoro.common.accounting.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class ItemAccData implements IBookData {

    private Datetime tbDate;// 日期
    private double amount;// 金额
    private int accType; //类别
    private boolean drcr;// 借贷方
    private String accCode;// 财务科目
    private String itemCode;// 物料编号

    public Datetime getTbDate() {
        return tbDate;
    }

    /**
     * Future dates are replaced by the current time, so a posting dated tomorrow is stored as now;
     * null throws NullPointerException from compareTo.
     */
    public void setTbDate(Datetime tbDate) {
        if (tbDate.compareTo(new Datetime()) > 0) {
            tbDate = new Datetime();
        }
        this.tbDate = tbDate;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean getDrcr() {
        return drcr;
    }

    public void setDrcr(boolean drcr) {
        this.drcr = drcr;
    }

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    @Override
    public Datetime getDate() {
        return this.tbDate;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public int getAccType() {
        return this.accType;
    }

    /**
     * Returns false if either code is null or "", for example an item code of "" with any account
     * code.
     */
    public boolean check() {
        return !"".equals(this.accCode) && this.accCode != null
                && !"".equals(this.itemCode) && this.itemCode != null;
    }

}
