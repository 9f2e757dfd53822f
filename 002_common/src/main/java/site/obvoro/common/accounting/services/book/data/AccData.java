/*
 * Holds one posting of an amount to an account code, with a type number and a boolean debit/credit
 * side, and hands its date to the book interface through getDate. check accepts it only with a
 * non-empty account code.
 */
package site.obvoro.common.accounting.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class AccData implements IBookData {

    private Datetime tbDate;// 日期
    private double amount;// 金额
    private int accType; //类别
    private boolean drcr;// 借贷方
    private String accCode;// 财务科目

    public Datetime getTbDate() {
        return tbDate;
    }

    /**
     * A date after the current moment is replaced by now, so stored dates never lie in the future;
     * null throws here, since compareTo is called on it.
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

    public int getAccType() {
        return this.accType;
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
        return !"".equals(this.accCode) && this.accCode != null;
    }
}
