/*
 * Maps one MySQL row of customer commission settlement detail: one line per source document, tied
 * to a company, a year, a customer and a summary row, with the document total, the customer
 * commission ratio and the commission payable. The class holds no logic, only plain accessors;
 * what the persistence layer reads is in the class annotations. Every secondary index begins with
 * CorpNo_, so lookups by year, by summary UID or by customer code are indexed only when the
 * company is given too.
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
 * 客户佣金结算明细表
 *
 */
@Component
@Entity
@Table(name = "t_commission_cus_detail", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index_1", columnList = "CorpNo_,Year_"),
        @Index(name = "Index_2", columnList = "CorpNo_,CusUID_"),
        @Index(name = "Index_3", columnList = "CorpNo_,CusCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户佣金结算明细表")
public class T_commission_cus_detail extends CustomEntity {

	// Generated key that the PRIMARY index declares unique; length 19 matches the most digits a
	// Long can hold (9223372036854775807 has 19).
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// Company code, limited to 10 characters, and the leading column of all three secondary
	// indexes.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// Four-digit year, non-null here; Index_1 pairs it with CorpNo_ for per-year queries.
	@Column(name = "年份", length = 4, nullable = false)
	private Integer Year_;

	// The column label calls this the customer summary table UID, so it holds the Long key of a
	// summary row; Index_2 indexes it under CorpNo_.
	@Column(name = "客户汇总表UID", length = 19, nullable = false)
	private Long CusUID_;
	// Customer code, up to 10 characters; it has its own index with CorpNo_ (Index_3) apart from
	// CusUID_.
	@Column(name = "客户代码", length = 10, nullable = false)
	private String CusCode_;

	// Date of the source document, stored in a datetime column.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	// Document type (up to 4 characters) and, below, document number (up to 20); together with
	// TBDate_ they identify the source document of this line.
	@Column(name = "单别", length = 4, nullable = false)
	private String TB_;
	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	// Precision 18 with scale 4 keeps four decimals and at most 14 integer digits, so
	// 12345678901234.5678 fits; the Describe annotation declares 0.0000 as default, as it does on
	// the ratio and payable columns below.
	@Column(name = "总金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double TAmount_;

	// Stored with four decimals, so a ratio such as 0.0350 keeps every digit; no range check is
	// made here.
	@Column(name = "客户佣金比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double CusScale_;
	// Commission payable for this document line, stored as a Double, not a decimal type, on the
	// Java side.
	@Column(name = "应付佣金", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Amount_;

	// The accessors below only read or assign the field; setters do not check for null, so the
	// nullable = false rules live solely in the column declarations.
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

	public Long getCusUID_() {
		return CusUID_;
	}

	public void setCusUID_(Long cusUID_) {
		CusUID_ = cusUID_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime tBDate_) {
		TBDate_ = tBDate_;
	}

	public String getTB_() {
		return TB_;
	}

	public void setTB_(String tB_) {
		TB_ = tB_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String tBNo_) {
		TBNo_ = tBNo_;
	}

	public Double getTAmount_() {
		return TAmount_;
	}

	public void setTAmount_(Double tAmount_) {
		TAmount_ = tAmount_;
	}

	public Double getCusScale_() {
		return CusScale_;
	}

	public void setCusScale_(Double cusScale_) {
		CusScale_ = cusScale_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

}
