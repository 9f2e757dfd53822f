/*
 * Carries the inputs for one cost-price calculation as plain fields with getters and setters and
 * no checks: tb, tbDate and tbNo, the counterpart code, tax and exchange rates, untaxed unit
 * price, it, part, warehouse, quantity, stock direction and sales order. Unset fields stay null, 0
 * or false, so callers must fill every value they later read.
 */
package site.obvoro.common.trade.queue.data;

import cn.cerc.db.core.Datetime;

public class CalCostPriceData {
    private String tb;
    // 单据日期
    private Datetime tbDate;
    private String tbNo;
    // 客户代码
    private String objCode;
    // 税率
    private double taxRate;
    // 汇率
    private double exRare;
    // 未税单价
    private double oriup;
    private int it;
    // 商品货号
    private String partCode;
    // 消耗仓
    private String cwCode;
    // 数量
    private double num;
    // 0=扣库存，1=加库存
    private boolean type;
    
    // 销售订单
    private String salesCode;

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public Datetime getTbDate() {
        return tbDate;
    }

    public void setTbDate(Datetime tbDate) {
        this.tbDate = tbDate;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        this.objCode = objCode;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public double getExRare() {
        return exRare;
    }

    /**
     * Stored as given; nothing in this class applies the rate to oriup.
     */
    public void setExRare(double exRare) {
        this.exRare = exRare;
    }

    public double getOriup() {
        return oriup;
    }

    public void setOriup(double oriup) {
        this.oriup = oriup;
    }
    
    public int getIt() {
        return it;
    }

    /**
     * Stored as given, with no range enforced here.
     */
    public void setIt(int it) {
        this.it = it;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    /**
     * Defaults to false, which the field comment maps to deducting stock; pass true to add stock.
     */
    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public void setSalesCode(String salesCode) {
        this.salesCode = salesCode;
    }
}
