/*
 * Carries one cash posting: date, amount, debit/credit side, account code and cash code, with
 * getDate serving the book interface. It is valid only when both codes are filled in.
 */
package site.obvoro.common.accounting.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class CashAccData implements IBookData {

    private Datetime tbDate;// 日期
    private double amount;// 金额
    private boolean drcr;// 借贷方
    private String accCode;// 财务科目
    private String cashCode;// 现金代码

    public Datetime getTbDate() {
        return tbDate;
    }

    /**
     * Clamps a future date to the current moment before storing it; passing null throws because
     * compareTo is called on the argument.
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
     * Each empty-string test comes before its null test, which still works because "".equals(null)
     * is false rather than throwing.
     */
    public boolean check() {
        return !"".equals(this.accCode) && this.accCode != null
                && !"".equals(this.cashCode) && this.cashCode != null;
    }

}
