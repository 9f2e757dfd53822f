/*
 * Maps one MySQL row of a customer commission settlement summary per company, year and customer:
 * sales total, commission payable, deduction or supplement amount, and total commission, with an
 * approval flag, the last settlement time and audit fields. The class holds no logic, only plain
 * accessors. Its single secondary index covers CorpNo_, Year_ and CusCode_ but is not declared
 * unique, so this mapping itself does not keep one row per customer and year.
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
 * 
 * 客户佣金结算汇总表
 *
 */
@Component
@Entity
@Table(name = "t_commission_cus_total", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Year_,CusCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户佣金结算汇总表")
public class T_commission_cus_total extends CustomEntity {

	// Generated Long key; the PRIMARY index declares it unique.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// Company, year and customer code form the index "CorpNo_", in that order, so a lookup by year
	// alone cannot use it.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// Year, non-null and at most four digits by its declared length.
	@Column(name = "年份", length = 4, nullable = false)
	private Integer Year_;
	// Customer code, up to 10 characters, last column of the composite index.
	@Column(name = "客户代码", length = 10, nullable = false)
	private String CusCode_;

	// Sales total is the one nullable amount here; the others below are declared non-null, all
	// with scale 4 and a 0.0000 default.
	@Column(name = "销售总额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double SaleAmount_;
	// Commission payable, four decimals and up to 14 integer digits.
	@Column(name = "应付佣金", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Amount_;
	// Deduction or supplement commission, kept apart from the payable amount.
	@Column(name = "扣补佣金", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double DiffAmount_;
	// Total commission column; this class stores whatever value is set and does not sum the other
	// amounts.
	@Column(name = "合计佣金", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double TAmount_;
	// Approval flag in a one-character column with default "0", mapped to Boolean so the default
	// reads as false.
	@Column(name = "审核否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_;
	// Optional remark, up to 100 characters.
	@Column(name = "备注", length = 100)
	private String Remark_;

	// Time of the last settlement, non-null datetime.
	@Column(name = "上次结算时间", nullable = false, columnDefinition = "datetime")
	private Datetime LastDate_;
	// Audit columns for updater, update time, creator and creation time, all non-null.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Accessors only read or assign the fields; no setter checks for null or recalculates totals.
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


	public Double getSaleAmount_() {
		return SaleAmount_;
	}

	public void setSaleAmount_(Double saleAmount_) {
		SaleAmount_ = saleAmount_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public Double getDiffAmount_() {
		return DiffAmount_;
	}

	public void setDiffAmount_(Double diffAmount_) {
		DiffAmount_ = diffAmount_;
	}

	public Double getTAmount_() {
		return TAmount_;
	}

	public void setTAmount_(Double tAmount_) {
		TAmount_ = tAmount_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Datetime getLastDate_() {
		return LastDate_;
	}

	public void setLastDate_(Datetime lastDate_) {
		LastDate_ = lastDate_;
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
