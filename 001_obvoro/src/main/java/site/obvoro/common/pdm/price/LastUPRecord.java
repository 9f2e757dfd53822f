/*
 * Holds one last-sale result: unit price, document number and document date. With no history, the
 * price is 0, the number is empty and the date is the limit date.
 */
package site.obvoro.common.pdm.price;

import cn.cerc.db.core.Datetime;

public class LastUPRecord {
    private double oriUP;
    private String tbNo;
    private Datetime tbDate;

    public LastUPRecord(double oriUP, String tbNo, Datetime tbDate) {
        this.oriUP = oriUP;
        this.tbNo = tbNo;
        this.tbDate = tbDate;
    }

    public double getOriUP() {
        return oriUP;
    }

    public String getTbNo() {
        return tbNo;
    }

    public Datetime getTbDate() {
        return tbDate;
    }
}
