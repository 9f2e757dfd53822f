/*
 * Maps one row of the areatarget MySQL table: a corp's area target for one province in one year,
 * split into twelve monthly amounts plus a total, with an approval status. Fields carry column
 * labels, sizes and @Describe defaults. The accessors only read and write them, so any checks or
 * totals come from calling code.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Besides the unique primary key on UID_, IX_CorpNo_ indexes CorpNo_, Year_ and Area1_ together
 * for lookups by corp, year and province; it is not unique, so nothing here stops two rows for the
 * same triple.
 */
@Component
@Entity
@Table(name = "areatarget", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Year_,Area1_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("区域目标维护表")
public class Areatarget extends CustomEntity {

    // Generated key; length 19 matches the 19 digits of Long.MAX_VALUE, 9223372036854775807.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    // Corp code, up to 10 characters; it is the first column of IX_CorpNo_, so queries filtering
    // on corp alone can use that index.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Year is held as text of at most four characters, not as a number, so comparisons on it are
    // string comparisons.
    @Column(name = "年份", length = 4, nullable = false)
    private String Year_;
    // Province name up to 100 characters, the last column of IX_CorpNo_.
    @Column(name = "省", length = 100, nullable = false)
    private String Area1_;
    // Approval status, with a declared default of -1.
    @Column(name = "审核状态", length = 11, nullable = false)
    @Describe(def = "-1")
    private Integer Status_;
    // Each monthly target is declared with precision 18 and scale 4, leaving up to 14 digits
    // before the point, with a default of 0.0000, yet it is held in a Double in memory.
    @Column(name = "1月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth1_;
    @Column(name = "2月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth2_;
    @Column(name = "3月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth3_;
    @Column(name = "4月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth4_;
    @Column(name = "5月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth5_;
    @Column(name = "6月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth6_;
    @Column(name = "7月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth7_;
    @Column(name = "8月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth8_;
    @Column(name = "9月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth9_;
    @Column(name = "10月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth10_;
    @Column(name = "11月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth11_;
    @Column(name = "12月区域目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTargetMonth12_;
    // The total is a separate stored field; nothing in this class sums AreaTargetMonth1_ through
    // AreaTargetMonth12_ into it, so it holds whatever the setter last received.
    @Column(name = "区域总目标", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AreaTotalTarget_;

    // Accessors below copy values in and out unchanged; setters accept null and do not apply the
    // @Describe defaults.
    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // The corp code is stored as given, with no trim and no length check against the 10-character
    // column.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getYear_() {
        return Year_;
    }

    public void setYear_(String year_) {
        Year_ = year_;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String area1_) {
        Area1_ = area1_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    // Any Integer is accepted; no check limits the status to particular values.
    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Double getAreaTargetMonth1_() {
        return AreaTargetMonth1_;
    }

    // Monthly setters change only their own field; AreaTotalTarget_ is left as it was.
    public void setAreaTargetMonth1_(Double areaTargetMonth1_) {
        AreaTargetMonth1_ = areaTargetMonth1_;
    }

    public Double getAreaTargetMonth2_() {
        return AreaTargetMonth2_;
    }

    public void setAreaTargetMonth2_(Double areaTargetMonth2_) {
        AreaTargetMonth2_ = areaTargetMonth2_;
    }

    public Double getAreaTargetMonth3_() {
        return AreaTargetMonth3_;
    }

    public void setAreaTargetMonth3_(Double areaTargetMonth3_) {
        AreaTargetMonth3_ = areaTargetMonth3_;
    }

    public Double getAreaTargetMonth4_() {
        return AreaTargetMonth4_;
    }

    public void setAreaTargetMonth4_(Double areaTargetMonth4_) {
        AreaTargetMonth4_ = areaTargetMonth4_;
    }

    public Double getAreaTargetMonth5_() {
        return AreaTargetMonth5_;
    }

    public void setAreaTargetMonth5_(Double areaTargetMonth5_) {
        AreaTargetMonth5_ = areaTargetMonth5_;
    }

    public Double getAreaTargetMonth6_() {
        return AreaTargetMonth6_;
    }

    public void setAreaTargetMonth6_(Double areaTargetMonth6_) {
        AreaTargetMonth6_ = areaTargetMonth6_;
    }

    public Double getAreaTargetMonth7_() {
        return AreaTargetMonth7_;
    }

    public void setAreaTargetMonth7_(Double areaTargetMonth7_) {
        AreaTargetMonth7_ = areaTargetMonth7_;
    }

    public Double getAreaTargetMonth8_() {
        return AreaTargetMonth8_;
    }

    public void setAreaTargetMonth8_(Double areaTargetMonth8_) {
        AreaTargetMonth8_ = areaTargetMonth8_;
    }

    public Double getAreaTargetMonth9_() {
        return AreaTargetMonth9_;
    }

    public void setAreaTargetMonth9_(Double areaTargetMonth9_) {
        AreaTargetMonth9_ = areaTargetMonth9_;
    }

    public Double getAreaTargetMonth10_() {
        return AreaTargetMonth10_;
    }

    public void setAreaTargetMonth10_(Double areaTargetMonth10_) {
        AreaTargetMonth10_ = areaTargetMonth10_;
    }

    public Double getAreaTargetMonth11_() {
        return AreaTargetMonth11_;
    }

    public void setAreaTargetMonth11_(Double areaTargetMonth11_) {
        AreaTargetMonth11_ = areaTargetMonth11_;
    }

    public Double getAreaTargetMonth12_() {
        return AreaTargetMonth12_;
    }

    public void setAreaTargetMonth12_(Double areaTargetMonth12_) {
        AreaTargetMonth12_ = areaTargetMonth12_;
    }

    public Double getAreaTotalTarget_() {
        return AreaTotalTarget_;
    }

    public void setAreaTotalTarget_(Double areaTotalTarget_) {
        AreaTotalTarget_ = areaTotalTarget_;
    }
}
