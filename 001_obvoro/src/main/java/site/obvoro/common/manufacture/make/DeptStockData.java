/*
 * Holds one stock movement of a part in a department: the date plus in, out and scrap quantities
 * that DeptStockBook sums per part and department.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class DeptStockData implements IBookData {
    private Datetime date;
    private String partCode;
    private String deptCode;
    private double srcapNum = 0;
    private double inNum = 0;
    private double outNum = 0;

    public double getInNum() {
        return inNum;
    }

    public void setInNum(double inNum) {
        this.inNum = inNum;
    }

    public double getOutNum() {
        return outNum;
    }

    public void setOutNum(double outNum) {
        this.outNum = outNum;
    }

    @Override
    public Datetime getDate() {
        return date;
    }

    /**
     * True only when both codes are non-null and non-empty; the setters reject "" but still accept
     * null.
     */
    public boolean check() {
        return partCode != null && !"".equals(partCode) && deptCode != null && !"".equals(deptCode);
    }

    /**
     * A null date fails at the comparison; a date after now is stored as the current time.
     */
    public void setDate(Datetime date) {
        // 未来日期按当前时间处理
        if (date.compareTo(new Datetime()) > 0)
            date = new Datetime();
        this.date = date;
    }

    public double getSrcapNum() {
        return srcapNum;
    }

    public void setSrcapNum(double srcapNum) {
        this.srcapNum = srcapNum;
    }

    public String getPartCode() {
        return partCode;
    }

    /**
     * Rejects only the empty string, so a null part code is stored and caught later only by check.
     */
    public void setPartCode(String partCode) {
        if ("".equals(partCode))
            throw new RuntimeException("商品料号不允许为空！");
        this.partCode = partCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        if ("".equals(deptCode))
            throw new RuntimeException("部门代码不允许为空！");
        this.deptCode = deptCode;
    }
}
