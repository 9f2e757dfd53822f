/*
 * Maps one row of the custarget table. Each row holds a company's yearly target for one customer
 * under one responsible salesperson, split into twelve monthly amounts plus a total, with a review
 * status. The class only holds data, through paired getters and setters with no logic. Every field
 * is read and written on its own, so nothing here keeps the monthly amounts and the total in step
 * or checks the status value. The EntityKey names company, year, customer and salesperson as the
 * row's business key, with company flagged, while UID_ is the generated surrogate id.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 客户目标维护
 *
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Year_", "CusCode_", "SalesCode_" }, corpNo = true)
@Table(name = "custarget", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_Year_", columnList = "CorpNo_,Year_"), //
        @Index(name = "IX_CusCode_", columnList = "CorpNo_,CusCode_"), //
        @Index(name = "IX_SalesCode_", columnList = "CorpNo_,SalesCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户目标维护表")
@LastModified(name = "张三", date = "2023-10-16")
public class Custarget extends CustomEntity {
    // Generated surrogate id. The column length of 19 matches the 19 digits of Long.MAX_VALUE,
    // 9223372036854775807, so any positive long fits.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    // Company code. It leads every secondary index, so the year, customer and salesperson indexes
    // only help a query that also filters by CorpNo_.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Year is kept as text of at most four characters rather than as a number, so comparisons
    // against it are string comparisons.
    @Column(name = "年份", length = 4, nullable = false)
    private String Year_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // Responsible salesperson code. Because it is part of the EntityKey, the same customer in one
    // year gives a different key for each salesperson.
    @Column(name = "主责业务", length = 10, nullable = false)
    private String SalesCode_;
    // Review status. The width of 11 fits the longest int text, -2147483648. The declared default
    // of -1 is not applied by this class: a new object holds null until the setter is called.
    @Column(name = "审核状态", length = 11, nullable = false)
    @Describe(def = "-1")
    private Integer Status_;
    // Monthly targets, one field per calendar month from 1 to 12. Each is declared with 18 digits
    // and 4 decimals, and its default is written as 0.0000 to match that scale. They are held as
    // Double, so a value such as 0.1 is only approximated in memory, while the column allows four
    // decimal places.
    @Column(name = "1月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth1_;
    @Column(name = "2月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth2_;
    @Column(name = "3月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth3_;
    @Column(name = "4月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth4_;
    @Column(name = "5月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth5_;
    @Column(name = "6月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth6_;
    @Column(name = "7月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth7_;
    @Column(name = "8月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth8_;
    @Column(name = "9月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth9_;
    @Column(name = "10月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth10_;
    @Column(name = "11月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth11_;
    @Column(name = "12月客户目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTargetMonth12_;
    // Yearly total target. Nothing in this class derives it from the twelve monthly fields, so it
    // agrees with them only if whoever sets the months sets it as well.
    @Column(name = "客户总目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CusTotalTarget_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getYear_() {
        return Year_;
    }

    public void setYear_(String year_) {
        Year_ = year_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    // Stores the status exactly as given, null included, with no range check.
    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Double getCusTargetMonth1_() {
        return CusTargetMonth1_;
    }

    // Each monthly setter stores its argument unchanged. Null is accepted here even though the
    // column is declared not null.
    public void setCusTargetMonth1_(Double cusTargetMonth1_) {
        CusTargetMonth1_ = cusTargetMonth1_;
    }

    public Double getCusTargetMonth2_() {
        return CusTargetMonth2_;
    }

    public void setCusTargetMonth2_(Double cusTargetMonth2_) {
        CusTargetMonth2_ = cusTargetMonth2_;
    }

    public Double getCusTargetMonth3_() {
        return CusTargetMonth3_;
    }

    public void setCusTargetMonth3_(Double cusTargetMonth3_) {
        CusTargetMonth3_ = cusTargetMonth3_;
    }

    public Double getCusTargetMonth4_() {
        return CusTargetMonth4_;
    }

    public void setCusTargetMonth4_(Double cusTargetMonth4_) {
        CusTargetMonth4_ = cusTargetMonth4_;
    }

    public Double getCusTargetMonth5_() {
        return CusTargetMonth5_;
    }

    public void setCusTargetMonth5_(Double cusTargetMonth5_) {
        CusTargetMonth5_ = cusTargetMonth5_;
    }

    public Double getCusTargetMonth6_() {
        return CusTargetMonth6_;
    }

    public void setCusTargetMonth6_(Double cusTargetMonth6_) {
        CusTargetMonth6_ = cusTargetMonth6_;
    }

    public Double getCusTargetMonth7_() {
        return CusTargetMonth7_;
    }

    public void setCusTargetMonth7_(Double cusTargetMonth7_) {
        CusTargetMonth7_ = cusTargetMonth7_;
    }

    public Double getCusTargetMonth8_() {
        return CusTargetMonth8_;
    }

    public void setCusTargetMonth8_(Double cusTargetMonth8_) {
        CusTargetMonth8_ = cusTargetMonth8_;
    }

    public Double getCusTargetMonth9_() {
        return CusTargetMonth9_;
    }

    public void setCusTargetMonth9_(Double cusTargetMonth9_) {
        CusTargetMonth9_ = cusTargetMonth9_;
    }

    public Double getCusTargetMonth10_() {
        return CusTargetMonth10_;
    }

    public void setCusTargetMonth10_(Double cusTargetMonth10_) {
        CusTargetMonth10_ = cusTargetMonth10_;
    }

    public Double getCusTargetMonth11_() {
        return CusTargetMonth11_;
    }

    public void setCusTargetMonth11_(Double cusTargetMonth11_) {
        CusTargetMonth11_ = cusTargetMonth11_;
    }

    public Double getCusTargetMonth12_() {
        return CusTargetMonth12_;
    }

    public void setCusTargetMonth12_(Double cusTargetMonth12_) {
        CusTargetMonth12_ = cusTargetMonth12_;
    }

    public Double getCusTotalTarget_() {
        return CusTotalTarget_;
    }

    // Overwrites the total with the value passed. Changing a monthly target through its own setter
    // leaves this field as it was.
    public void setCusTotalTarget_(Double cusTotalTarget_) {
        CusTotalTarget_ = cusTotalTarget_;
    }

}
