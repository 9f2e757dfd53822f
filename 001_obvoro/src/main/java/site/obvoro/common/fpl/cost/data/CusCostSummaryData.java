/*
 * Message payload, built on CustomMessageData, that carries one document's customer cost summary.
 * The constructor fixes the document type, year-month, document number and status. The price,
 * adjustment, total and cost figures are filled in afterwards through setters. The static
 * getAmount offers two-decimal rounding for amounts.
 */
package site.obvoro.common.fpl.cost.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.admin.other.TBType;

@LastModified(name = "李四", date = "2024-01-08")
public class CusCostSummaryData extends CustomMessageData {

    private TBType tb;
    private String ym;
    private String tbNo;

    private int it;
    private int status;

    /**
     * Like the other double fields, this starts at 0.0, so a figure that is never set reads as
     * zero rather than as missing.
     */
    private double cargoPrice;

    private double arrangecarPrice;

    // 卸货费
    private double unloadPound;

    private double adjustmentAmount;

    private double cusTotalAmount;

    // 成本金额，总和
    private double costAmount;

    /**
     * it and every amount field stay at zero here and change only through their setters.
     */
    public CusCostSummaryData(TBType tb, String ym, String tbNo, int status) {
        super();
        this.tb = tb;
        this.ym = ym;
        this.tbNo = tbNo;
        this.status = status;
    }

    public TBType getTb() {
        return tb;
    }

    public void setTb(TBType tb) {
        this.tb = tb;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public int getIt() {
        return it;
    }

    public void setIt(int it) {
        this.it = it;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getCargoPrice() {
        return cargoPrice;
    }

    public void setCargoPrice(double cargoPrice) {
        this.cargoPrice = cargoPrice;
    }

    public double getArrangecarPrice() {
        return arrangecarPrice;
    }

    public void setArrangecarPrice(double arrangecarPrice) {
        this.arrangecarPrice = arrangecarPrice;
    }

    public double getUnloadPound() {
        return unloadPound;
    }

    public void setUnloadPound(double unloadPound) {
        this.unloadPound = unloadPound;
    }

    public double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(double adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }

    /**
     * Utils.roundTo with -2 keeps two decimal places, so 12.3456 becomes 12.35. It reads no
     * instance state, so it can be called without an object.
     */
    public static double getAmount(double amount) {
        return Utils.roundTo(amount, -2);
    }

    public double getCusTotalAmount() {
        return cusTotalAmount;
    }

    public void setCusTotalAmount(double cusTotalAmount) {
        this.cusTotalAmount = cusTotalAmount;
    }

}
