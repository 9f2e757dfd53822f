/*
 * Carries one part's MRP quantities for a warehouse and date as an IBookData record. The setters
 * are plain and do no cross-checks. Only check and setDate apply rules, so callers must keep the
 * quantities consistent themselves.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class MrpNumStockData implements IBookData {

    private Datetime date;
    private String partCode;
    private String cwCode;
    private double purNum;
    private double ordNum;
    private double makeNum;
    private double surNum;
    // 可用库存 = 原有库存 + 采购量 + 生产量 - 警戒库存 - 预订量 - 计画量
    private double avaiNum;

    private double pickNum;
    private double planNum;

    public MrpNumStockData() {
        super();
    }

    @Override
    public Datetime getDate() {
        return date;
    }

    /**
     * Valid only when both the part code and the warehouse code are non-null and non-empty. The
     * quantities and date are not examined, so an all-zero record still passes.
     */
    public boolean check() {
        if (partCode == null || "".equals(partCode)) {
            return false;
        }
        if (cwCode == null || "".equals(cwCode)) {
            return false;
        }
        return true;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    /**
     * A date later than now is replaced by the current time, so the stored date is never later
     * than the moment it was set. A null argument throws on compareTo.
     */
    public void setDate(Datetime date) {
        if (date.compareTo(new Datetime()) > 0) {
            date = new Datetime();
        }
        this.date = date;
    }

    public double getPurNum() {
        return purNum;
    }

    public void setPurNum(double num) {
        this.purNum = num;
    }

    public double getOrdNum() {
        return ordNum;
    }

    public void setOrdNum(double ordNum) {
        this.ordNum = ordNum;
    }

    public double getMakeNum() {
        return makeNum;
    }

    public void setMakeNum(double makeNum) {
        this.makeNum = makeNum;
    }

    public double getSurNum() {
        return surNum;
    }

    public void setSurNum(double surNum) {
        this.surNum = surNum;
    }

    public double getAvaiNum() {
        return avaiNum;
    }

    public void setAvaiNum(double avaiNum) {
        this.avaiNum = avaiNum;
    }

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public double getPickNum() {
        return pickNum;
    }

    public void setPickNum(double pickNum) {
        this.pickNum = pickNum;
    }

    public double getPlanNum() {
        return planNum;
    }

    public void setPlanNum(double planNum) {
        this.planNum = planNum;
    }

}
