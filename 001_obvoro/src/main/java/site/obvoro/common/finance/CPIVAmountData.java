/*
 * Value holder for one book entry: a dated amount added and an amount finished for an object code,
 * handed to a book through the IBookData interface.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.core.LastModified;

@LastModified(name = "王磊", date = "2023-11-02")
public class CPIVAmountData implements IBookData {
    private Datetime date;
    private String objCode; // 供应商代码
    private double addAmount = 0.0;
    private double finishAmount = 0.0;


    @Override
    public Datetime getDate() {
        return this.date;
    }

    /**
     * The setter swaps an empty code for a placeholder, so in practice only a code that was never
     * set (null) fails this check.
     */
    public boolean check() {
        return objCode != null && !"".equals(objCode);
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        if ("".equals(objCode)) this.objCode = "(空)";
        else this.objCode = objCode;
    }

    /**
     * The date must not be null; a date later than now is replaced by the current time, so entries
     * are never dated in the future.
     */
    public void setDate(Datetime date) {
        if (date.compareTo(new Datetime()) > 0)
            date = new Datetime();
        this.date = date;
    }

    public double getAddAmount() {
        return addAmount;
    }

    public void setAddAmount(double addAmount) {
        this.addAmount = addAmount;
    }

    public double getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(double finishAmount) {
        this.finishAmount = finishAmount;
    }
}
