/*
 * Holds the result of one last-price lookup: unit price, document number and document date. When
 * nothing matched, the lookups fill it with 0, an empty number and the limit date.
 */
package site.obvoro.common.pdm.services.price;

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
