/*
 * Maps one row of the MySQL areatarget table, which holds a company's targets for one year and one
 * region (Area1_), split into twelve monthly amounts plus a separate total. Callers fill the bean
 * through its setters and read it through its getters. Unlike the assembly-change entities, it
 * overrides no CustomEntity hook, so no field is filled in automatically. The @Describe def values
 * declare the column defaults: -1 for the status and 0.0000 for every amount. @Component also
 * makes it a Spring bean.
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

/**
 * PRIMARY is the only unique index. IX_CorpNo_ orders company, year and region, so a filter on
 * CorpNo_ alone, or on CorpNo_ plus Year_, can use its leading columns. Because it is not unique,
 * two rows for the same company, year and region are not blocked by this table definition.
 */
@Component
@Entity
@Table(name = "areatarget", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,Year_,Area1_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("区域目标维护表")
public class Areatarget extends CustomEntity {
	// Generated surrogate key, declared as a Long of length 19, wider than the Integer UID_ of the
	// other entities shown here.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 19, nullable = false)
	private Long UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// The year is a string of at most four characters, not a number, so ordering and comparing on
	// it in SQL is textual.
	@Column(name = "年份", length = 4, nullable = false)
	private String Year_;
	@Column(name = "省", length = 100, nullable = false)
	private String Area1_;
	// Integer approval status. Rows start at the default -1 unless a caller sets another value,
	// and no other codes are defined in this class.
	@Column(name = "审核状态", length = 11, nullable = false)
	@Describe(def = "-1")
	private Integer Status_;
	// Each monthly target is a decimal with precision 18 and scale 4, leaving 14 digits before the
	// point. A value such as 1234.56789 has a fifth decimal place and cannot be held exactly. On
	// the Java side these are Double, so amounts pass through binary floating point first.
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
	// Stored independently of the twelve monthly fields; nothing here sums them. Twelve months of
	// 100.0 would add up to 1200.0, but the setter accepts any value, so keeping the two
	// consistent falls to the code that sets them.
	@Column(name = "区域总目标", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double AreaTotalTarget_;


	// The accessors only copy the field in or out, with no validation, rounding or null check, so
	// null can be set even on columns declared nullable = false.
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
	public String getArea1_() {
		return Area1_;
	}
	public void setArea1_(String area1_) {
		Area1_ = area1_;
	}
	public Integer getStatus_() {
		return Status_;
	}
	public void setStatus_(Integer status_) {
		Status_ = status_;
	}
	public Double getAreaTargetMonth1_() {
		return AreaTargetMonth1_;
	}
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
