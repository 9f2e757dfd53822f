/*
 * Holds one accounting-item entry (date, amount, voucher type, direction flag, account code and
 * item code) of the kind ItemAccBook.enroll accepts.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

/**
 * 财务核算分录表
 */
public class ItemAccData implements IBookData {
    private Datetime tbDate;
    private double amount;
    /**
     * Compared by ItemAccBook with the ordinal of TAccType.损益结转凭证 to decide whether profit_amount_
     * is accumulated.
     */
    private int accType;
    private boolean drcr;
    private String accCode;
    private String itemCode;

    public Datetime getTbDate() {
        return tbDate;
    }

    /**
     * Future dates are replaced by the current moment; a null date fails at compareTo.
     */
    public void setTbDate(Datetime tbDate) {
        // 没有未来的分录日期
        if (tbDate.compareTo(new Datetime()) > 0) {
            tbDate = new Datetime();
        }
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
        return accType;
    }

    /**
     * True only when accCode and itemCode are both non-null and non-empty; amount, date and type
     * are not checked.
     */
    public boolean check() {
        return !"".equals(this.accCode) && this.accCode != null && !"".equals(this.itemCode)
                && this.itemCode != null;
    }
}
