/*
 * Holds one posting for a counterparty object code against an account code, with date, amount,
 * type number and debit/credit side. The date is clamped to now when set, and getDate returns it
 * unchanged; check decides whether the record has both codes.
 */
package site.obvoro.common.accounting.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class ObjAccData implements IBookData {

    private Datetime tbDate;// 日期
    private double amount;// 金额
    private boolean drcr;// 借贷方
    private int accType; //类别
    private String accCode;// 财务科目
    private String objCode;// 往来对象

    public Datetime getTbDate() {
        return tbDate;
    }

    /**
     * Stores now in place of any date later than the current moment; a null date throws from
     * compareTo.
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

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        this.objCode = objCode;
    }

    @Override
    public Datetime getDate() {
        return this.tbDate;
    }

    /**
     * True only when accCode and objCode are both non-null and non-empty.
     */
    public boolean check() {
        return !"".equals(this.accCode) && this.accCode != null
                && !"".equals(this.objCode) && this.objCode != null;
    }

}
