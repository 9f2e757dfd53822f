/*
 * Holds one cash entry (date, amount, debit/credit flag, account code and cash code) as IBookData,
 * whose book date is the entry date.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class CashAccData implements IBookData {
    private Datetime tbDate;
    private double amount;
    private boolean drcr;
    private String accCode;
    private String cashCode;

    public Datetime getTbDate() {
        return tbDate;
    }

    /**
     * A date later than the current moment is replaced by now, so the stored date never lies in
     * the future; tbDate must not be null, since compareTo is called on it.
     */
    public void setTbDate(Datetime tbDate) {
        // 没有未来的分录日期
        if (tbDate.compareTo(new Datetime()) > 0)
            tbDate = new Datetime();
        this.tbDate = tbDate;
    }

    public double getAmount() {
        return amount;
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

    public String getCashCode() {
        return cashCode;
    }

    public void setCashCode(String cashCode) {
        this.cashCode = cashCode;
    }

    @Override
    public Datetime getDate() {
        return this.tbDate;
    }

    /**
     * True only when accCode and cashCode are both non-null and non-empty; amount and date are not
     * checked.
     */
    public boolean check() {
        return !"".equals(this.accCode) && this.accCode != null && !"".equals(this.cashCode)
                && this.cashCode != null;
    }
}
