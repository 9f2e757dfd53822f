/*
 * Value object for one posting line consumed by AccBook: date, amount, voucher type, debit/credit
 * side and account code. The date setter replaces any future date with the current time, and
 * getDate exposes that date through IBookData.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

/**
 * 总账
 */
public class AccData implements IBookData {
    private Datetime tbDate;
    private double amount;
    private int accType;
    private boolean drcr;
    private String accCode;

    public Datetime getTbDate() {
        return tbDate;
    }

    public void setTbDate(Datetime tbDate) {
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

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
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

    @Override
    public Datetime getDate() {
        return this.tbDate;
    }

    public boolean check() {
        // True only when the account code is non-null and non-empty.
        return !"".equals(accCode) && accCode != null;
    }
}
