/*
 * Plain holder for one charge: coins consumed, pay standard and a remark.
 */
package site.obvoro.common.admin.other;

public class OurChargeRecord {
    // 消耗地藤币数量
    private Double tcoin;
    // 消耗超管入网费的价格
    private double payStandard;
    // 备注
    private String remark;

    /**
     * Arguments come in the order payStandard, tcoin, remark. tcoin is stored boxed, so setTcoin
     * can set it to null.
     */
    public OurChargeRecord(double payStandard, double tcoin, String remark) {
        this.tcoin = tcoin;
        this.payStandard = payStandard;
        this.remark = remark;
    }

    public Double getTcoin() {
        return tcoin;
    }

    public void setTcoin(Double tcoin) {
        this.tcoin = tcoin;
    }

    public double getPayStandard() {
        return payStandard;
    }

    public void setPayStandard(double payStandard) {
        this.payStandard = payStandard;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
