/*
 * Maps one MySQL row of a customer commission setting: for a company, a customer and a sales code,
 * a validity window from BeginDate_ to EndDate_ with a customer commission ratio, a customer
 * commission amount and a sales bonus ratio. Creation and last-update user and time are kept as
 * audit columns. The class holds no logic, only plain accessors. Indexes on CorpNo_ with CusCode_,
 * Year_ or EndDate_ let a company's settings be searched by customer, by year or by expiry.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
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
 * Index names reuse column names ("CorpNo_", "Year_", "EndDate_") yet each covers two columns,
 * always starting with CorpNo_.
 */
@Component
@Entity
@Table(name = "t_commission_cus_set", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "Year_", columnList = "CorpNo_,Year_"),
        @Index(name = "EndDate_", columnList = "CorpNo_,EndDate_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户佣金设置表")
public class T_commission_cus_set extends CustomEntity {

	// Generated Long key; the PRIMARY index declares it unique.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// Company code, leading column of every secondary index on this table.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// Unlike the settlement tables, the year is nullable here, so a setting need not carry one.
	@Column(name = "年份", length = 4)
	private Integer Year_;
	// Customer code this setting applies to, indexed with CorpNo_.
	@Column(name = "客户代码", length = 10, nullable = false)
	private String CusCode_;
	// Sales code, non-null, up to 10 characters; no index includes it, so searches by this code
	// alone scan the table.
	@Column(name = "业务代码", length = 10, nullable = false)
	private String SalesCode_;
	// Start and expiry of the setting's validity, both non-null datetime columns; nothing in this
	// class checks that BeginDate_ precedes EndDate_.
	@Column(name = "起始日期", nullable = false, columnDefinition = "datetime")
	private Datetime BeginDate_;
	// Expiry date; the "EndDate_" index pairs it with CorpNo_ so settings expiring by a given date
	// can be found per company.
	@Column(name = "失效日期", nullable = false, columnDefinition = "datetime")
	private Datetime EndDate_;
	// Customer commission ratio with four decimals, default 0.0000.
	@Column(name = "客户佣金比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double CusScale_;
	// Customer commission amount; same precision 18, scale 4 and 0.0000 default as the ratios,
	// allowing up to 14 integer digits.
	@Column(name = "客户佣金额度", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double CusAmount_;
	// Sales bonus ratio, stored alongside the customer ratio in the same row.
	@Column(name = "业务奖金比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double SalesScale_;
	// Optional remark of at most 100 characters; with Year_ it is one of only two nullable columns
	// here.
	@Column(name = "备注", length = 100)
	private String Remark_;

	// Audit columns: last updater and update time, then creator and creation time, all non-null,
	// with user codes up to 10 characters.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Accessors only read or assign; no setter validates dates, ranges or nulls.
	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long uID_) {
		UID_ = uID_;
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

	public Datetime getBeginDate_() {
		return BeginDate_;
	}

	public void setBeginDate_(Datetime beginDate_) {
		BeginDate_ = beginDate_;
	}

	public Datetime getEndDate_() {
		return EndDate_;
	}

	public void setEndDate_(Datetime endDate_) {
		EndDate_ = endDate_;
	}

	public Double getCusScale_() {
		return CusScale_;
	}

	public void setCusScale_(Double cusScale_) {
		CusScale_ = cusScale_;
	}

	public Double getCusAmount_() {
		return CusAmount_;
	}

	public void setCusAmount_(Double cusAmount_) {
		CusAmount_ = cusAmount_;
	}

	public Double getSalesScale_() {
		return SalesScale_;
	}

	public void setSalesScale_(Double salesScale_) {
		SalesScale_ = salesScale_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		AppUser_ = appUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}
}
