/*
 * Holds one purchase selection line as a plain mutable bean. The constructor fixes a part code, a
 * quantity and a spare flag. The remark, oriup and replaceIt fields are filled later through their
 * setters. Lists of these records are what ShoppingForm implementations receive when they build a
 * page body.
 */
package site.obvoro.common.trade.purchase;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "张三", date = "2023-09-15")
public class ShopRecord {
    private String partCode;
    private String remark;
    private double num;
    private double oriup;
    private boolean spare;
    private int replaceIt;

    /**
     * Fields not passed here keep Java defaults until set: remark is null, oriup is 0.0 and
     * replaceIt is 0.
     */
    public ShopRecord(String partCode, double num, boolean spare) {
        this.partCode = partCode;
        this.num = num;
        this.spare = spare;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public boolean isSpare() {
        return spare;
    }

    public void setSpare(boolean spare) {
        this.spare = spare;
    }

    public double getOriup() {
        return oriup;
    }

    public void setOriup(double oriup) {
        this.oriup = oriup;
    }

    public int getReplaceIt() {
        return replaceIt;
    }

    public void setReplaceIt(int replaceIt) {
        this.replaceIt = replaceIt;
    }
}
