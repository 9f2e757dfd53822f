/*
 * Maps one row of the t_part_period_target MySQL table, which holds a company's yearly purchase
 * and sales target for a single part together with figures tracking progress against it. The class
 * only holds state. Each column is a private field with a matching getter and setter, and the
 * class has no hooks or calculations. Every figure, from sale days to achievement rates, is filled
 * in by whatever code loads or saves the entity.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

import org.springframework.stereotype.Component;

/**
 * Index1_ makes the triple CorpNo_, Year_, PartCode_ unique, so a second target for the same part
 * in the same year of one company is refused by the table instead of being stored as a duplicate.
 */
@Component
@Entity
@Table(name = "t_part_period_target", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,Year_,PartCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class T_part_period_target extends CustomEntity {
	// UID_ is a generated surrogate key, while the business identity is the Index1_ triple, so
	// lookups by meaning go through company, year and part.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// Year_ is stored as a four-digit integer year, not as a date.
	@Column(name = "年份", length = 4, nullable = false)
	private Integer Year_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String PartCode_;
	// Status_ follows the codes in its column label, 0 for slow-moving stock and 1 for a new
	// product, and declares 0 as its default.
	@Column(name = "商品状态(0.呆滞1新品)", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer Status_;
	// SaleDate_ and FinishDate_ are the only nullable datetime columns, so code reading them must
	// allow for null.
	@Column(name = "开售日期", columnDefinition = "datetime")
	private Datetime SaleDate_;
	// AnnualNum_ is a non-null decimal(18,4) with a declared default of 0.0000, meaning up to 14
	// digits before the point and 4 after, but Java holds it as a binary Double.
	@Column(name = "年度采购计划", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double AnnualNum_;
	@Column(name = "完成日期", columnDefinition = "datetime")
	private Datetime FinishDate_;
	// SaleDays_ is a non-null count that defaults to 0, so any per-day figure derived from it has
	// to handle a zero divisor.
	@Column(name = "有效销售天数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer SaleDays_;
	// Final_ is a one-character boolean column defaulting to 0, so a new target starts out as
	// false.
	@Column(name = "审核否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_;
	// These four audit columns are non-null, and unlike T_part_way_sku this class has no hook that
	// stamps them, so the saving code must fill all four.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	// From here on the decimals are nullable, each with a declared 0.0000 default, and since they
	// are Double objects a getter can return null, which throws if unboxed to double.
	@Column(name = "首次采购", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double FirstPurNum_;
	@Column(name = "首次交期", columnDefinition = "datetime")
	private Datetime FirstReceiveDate_;
	@Column(name = "累积进货", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double CountInNum_;
	@Column(name = "日均目标", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double DayAvgTarget_;
	@Column(name = "日均销量", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double DayAvgSaleNum_;
	@Column(name = "累积销量", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double CountSaleNum_;
	// DayAvgRate_ and TotalRate_ are stored exactly as given, and nothing in this class derives
	// them from the target and sales fields.
	@Column(name = "日均达成率", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double DayAvgRate_;
	@Column(name = "总达成率", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double TotalRate_;

	// The accessors pass values straight through without checks, so the length, null and range
	// limits declared above are not applied at this point.
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String CorpNo_) {
		this.CorpNo_ = CorpNo_;
	}

	public Integer getYear_() {
		return Year_;
	}

	public void setYear_(Integer Year_) {
		this.Year_ = Year_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String PartCode_) {
		this.PartCode_ = PartCode_;
	}

	public Integer getStatus_() {
		return Status_;
	}

	public void setStatus_(Integer Status_) {
		this.Status_ = Status_;
	}

	public Datetime getSaleDate_() {
		return SaleDate_;
	}

	public void setSaleDate_(Datetime SaleDate_) {
		this.SaleDate_ = SaleDate_;
	}

	public Double getAnnualNum_() {
		return AnnualNum_;
	}

	public void setAnnualNum_(Double AnnualNum_) {
		this.AnnualNum_ = AnnualNum_;
	}

	public Datetime getFinishDate_() {
		return FinishDate_;
	}

	public void setFinishDate_(Datetime FinishDate_) {
		this.FinishDate_ = FinishDate_;
	}

	public Integer getSaleDays_() {
		return SaleDays_;
	}

	public void setSaleDays_(Integer SaleDays_) {
		this.SaleDays_ = SaleDays_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean Final_) {
		this.Final_ = Final_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String UpdateUser_) {
		this.UpdateUser_ = UpdateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime UpdateDate_) {
		this.UpdateDate_ = UpdateDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String AppUser_) {
		this.AppUser_ = AppUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime AppDate_) {
		this.AppDate_ = AppDate_;
	}

	public Double getFirstPurNum_() {
		return FirstPurNum_;
	}

	public void setFirstPurNum_(Double FirstPurNum_) {
		this.FirstPurNum_ = FirstPurNum_;
	}

	public Datetime getFirstReceiveDate_() {
		return FirstReceiveDate_;
	}

	public void setFirstReceiveDate_(Datetime FirstReceiveDate_) {
		this.FirstReceiveDate_ = FirstReceiveDate_;
	}

	public Double getCountInNum_() {
		return CountInNum_;
	}

	public void setCountInNum_(Double CountInNum_) {
		this.CountInNum_ = CountInNum_;
	}

	public Double getDayAvgTarget_() {
		return DayAvgTarget_;
	}

	public void setDayAvgTarget_(Double DayAvgTarget_) {
		this.DayAvgTarget_ = DayAvgTarget_;
	}

	public Double getDayAvgSaleNum_() {
		return DayAvgSaleNum_;
	}

	public void setDayAvgSaleNum_(Double DayAvgSaleNum_) {
		this.DayAvgSaleNum_ = DayAvgSaleNum_;
	}

	public Double getCountSaleNum_() {
		return CountSaleNum_;
	}

	public void setCountSaleNum_(Double CountSaleNum_) {
		this.CountSaleNum_ = CountSaleNum_;
	}

	public Double getDayAvgRate_() {
		return DayAvgRate_;
	}

	public void setDayAvgRate_(Double DayAvgRate_) {
		this.DayAvgRate_ = DayAvgRate_;
	}

	public Double getTotalRate_() {
		return TotalRate_;
	}

	public void setTotalRate_(Double TotalRate_) {
		this.TotalRate_ = TotalRate_;
	}

}
