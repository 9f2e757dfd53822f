/*
 * Value holder for one CR book entry: object code, date, and the amounts added and finished,
 * consumed by CRIVAmountBook through the IBookData interface.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.core.LastModified;

@LastModified(name = "赵敏", date = "2023-11-03")
public class CRIVAmountData implements IBookData {
    private Datetime date;
    private String objCode;
    private double addAmount = 0.0;
    private double finishAmount = 0.0;


    @Override
    public Datetime getDate() {
        return this.date;
    }

    /**
     * The setter replaces an empty code with a placeholder, so in practice only an unset code
     * fails here.
     */
    public boolean check() {
        return !Utils.isEmpty(objCode);
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        if ("".equals(objCode)) this.objCode = "(空)";
        else this.objCode = objCode;
    }

    /**
     * The date must not be null; future dates are clamped to the current time.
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
