/*
 * Holds one stored row of a sales forecast summary (销售预测汇总表), keyed by a generated UID_ and
 * grouped by company, year and part code. Each row carries a wholesale price, twelve monthly
 * summed quantities, an overall quantity and amount, the quantity already sold and a completion
 * rate. The class extends CustomEntity, is registered as a Spring component and is bound to a
 * MySQL table through its annotations; every getter and setter only reads or writes its field.
 * Nothing here derives one value from another, so code that changes a monthly quantity, the price
 * or the sold quantity must set TotalNum_, TotalAmount_ and CompleteRate_ itself.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@Table(name = "salesummary", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Year", columnList = "CorpNo_,Year_"),
        @Index(name = "CorpNo_Part", columnList = "CorpNo_,PartCode_") })
@Component
@SqlServer(type = SqlServerType.Mysql)
@Description("销售预测汇总表")
public class Salesummary extends CustomEntity {
    // @GeneratedValue marks the key as produced when the row is stored rather than chosen by
    // callers.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "年份", length = 4, nullable = false)
    private Integer Year_;

    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;

    // Wholesale price (批发价). This and every Double column below use precision 18 and scale 4,
    // which allows up to 14 digits before the point and 4 after, such as 12345678901234.5678. The
    // Double field itself is binary floating point, so a value like 0.1 is only approximated in
    // memory.
    @Column(name = "批发价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutUP2_;

    // TotalMonth1_ through TotalMonth12_ hold summed quantities for January to December in order.
    // They are declared not null, yet the Double wrappers can be null in memory, so each needs a
    // number (the def is 0.0000) before the row is written.
    @Column(name = "1月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth1_;

    @Column(name = "2月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth2_;

    @Column(name = "3月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth3_;

    @Column(name = "4月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth4_;

    @Column(name = "5月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth5_;

    @Column(name = "6月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth6_;

    @Column(name = "7月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth7_;

    @Column(name = "8月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth8_;

    @Column(name = "9月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth9_;

    @Column(name = "10月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth10_;

    @Column(name = "11月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth11_;

    @Column(name = "12月汇总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalMonth12_;

    // Overall quantity, stored as set and never summed from the twelve months here. For example,
    // with January at 10, February at 20 and the other months at 0, this field reads 30 only if
    // some caller puts 30 in it.
    @Column(name = "总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalNum_;

    // Overall amount, also kept as set; no code in this class multiplies a quantity by OutUP2_.
    @Column(name = "总金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TotalAmount_;

    // Quantity already sold (已销量), stored independently of the monthly forecast quantities.
    @Column(name = "已销量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SaleNum_;

    // Completion rate (完成率). The class neither computes it from SaleNum_ and TotalNum_ nor fixes
    // whether it is a fraction or a percentage.
    @Column(name = "完成率", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CompleteRate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Integer getYear_() {
        return Year_;
    }

    public void setYear_(Integer year_) {
        Year_ = year_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Double getOutUP2_() {
        return OutUP2_;
    }

    public void setOutUP2_(Double outUP2_) {
        OutUP2_ = outUP2_;
    }

    public Double getTotalMonth1_() {
        return TotalMonth1_;
    }

    public void setTotalMonth1_(Double totalMonth1_) {
        TotalMonth1_ = totalMonth1_;
    }

    public Double getTotalMonth2_() {
        return TotalMonth2_;
    }

    public void setTotalMonth2_(Double totalMonth2_) {
        TotalMonth2_ = totalMonth2_;
    }

    public Double getTotalMonth3_() {
        return TotalMonth3_;
    }

    public void setTotalMonth3_(Double totalMonth3_) {
        TotalMonth3_ = totalMonth3_;
    }

    public Double getTotalMonth4_() {
        return TotalMonth4_;
    }

    public void setTotalMonth4_(Double totalMonth4_) {
        TotalMonth4_ = totalMonth4_;
    }

    public Double getTotalMonth5_() {
        return TotalMonth5_;
    }

    public void setTotalMonth5_(Double totalMonth5_) {
        TotalMonth5_ = totalMonth5_;
    }

    public Double getTotalMonth6_() {
        return TotalMonth6_;
    }

    public void setTotalMonth6_(Double totalMonth6_) {
        TotalMonth6_ = totalMonth6_;
    }

    public Double getTotalMonth7_() {
        return TotalMonth7_;
    }

    public void setTotalMonth7_(Double totalMonth7_) {
        TotalMonth7_ = totalMonth7_;
    }

    public Double getTotalMonth8_() {
        return TotalMonth8_;
    }

    public void setTotalMonth8_(Double totalMonth8_) {
        TotalMonth8_ = totalMonth8_;
    }

    public Double getTotalMonth9_() {
        return TotalMonth9_;
    }

    public void setTotalMonth9_(Double totalMonth9_) {
        TotalMonth9_ = totalMonth9_;
    }

    public Double getTotalMonth10_() {
        return TotalMonth10_;
    }

    public void setTotalMonth10_(Double totalMonth10_) {
        TotalMonth10_ = totalMonth10_;
    }

    public Double getTotalMonth11_() {
        return TotalMonth11_;
    }

    public void setTotalMonth11_(Double totalMonth11_) {
        TotalMonth11_ = totalMonth11_;
    }

    public Double getTotalMonth12_() {
        return TotalMonth12_;
    }

    public void setTotalMonth12_(Double totalMonth12_) {
        TotalMonth12_ = totalMonth12_;
    }

    public Double getTotalNum_() {
        return TotalNum_;
    }

    public void setTotalNum_(Double totalNum_) {
        TotalNum_ = totalNum_;
    }

    public Double getTotalAmount_() {
        return TotalAmount_;
    }

    public void setTotalAmount_(Double totalAmount_) {
        TotalAmount_ = totalAmount_;
    }

    public Double getSaleNum_() {
        return SaleNum_;
    }

    public void setSaleNum_(Double saleNum_) {
        SaleNum_ = saleNum_;
    }

    public Double getCompleteRate_() {
        return CompleteRate_;
    }

    // Like every setter here, this stores the argument unchanged with no range check, so any
    // value, including null, is passed through to the write.
    public void setCompleteRate_(Double completeRate_) {
        CompleteRate_ = completeRate_;
    }
}
