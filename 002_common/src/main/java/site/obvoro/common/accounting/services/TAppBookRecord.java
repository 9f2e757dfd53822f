/*
 * Plain mutable holder for one booking line's account, side, amounts and related codes. Create
 * just returns a new instance with default field values.
 */
package site.obvoro.common.accounting.services;

public class TAppBookRecord {
    public boolean DrCr;
    public String AccCode;
    public String AccName;
    public String Desc;
    public double DrAmount;
    public double CrAmount;
    public String CashCode;
    public String ItemCode;
    public String ObjCode;
    public double Amount;
    public double Num;

    public static TAppBookRecord Create() {
        return new TAppBookRecord();
    }

}
