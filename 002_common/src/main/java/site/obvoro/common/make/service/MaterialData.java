/*
 * Plain holder for one shortage entry: a part code and the needed quantity as a double, set and
 * read through accessors.
 */
package site.obvoro.common.make.service;

/**
 * 材料缺件数数据类
 */
public class MaterialData {
    private String partCode;
    private double needNum;

    public String getPartCode() {
        return partCode;
    }

    public double getNeedNum() {
        return needNum;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public void setNeedNum(double needNum) {
        this.needNum = needNum;
    }
}
