/*
 * Maps one line of a customer commission settlement for a company and year. Each line holds a
 * source document (type TB_, number TBNo_, date TBDate_) with its total amount, the customer's
 * commission ratio and the commission payable. It links to a customer summary row by CusUID_ and
 * to the customer by CusCode_. The class only stores these values and computes none of them. Apart
 * from the unique UID_, its indexes are non-unique lookups by company, paired with year, summary
 * row or customer code.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "t_commission_cus_detail", indexes = { 
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), 
		@Index(name = "Index_1", columnList = "CorpNo_,Year_", unique = false), 
		@Index(name = "Index_2", columnList = "CorpNo_,CusUID_", unique = false), 
		@Index(name = "Index_3", columnList = "CorpNo_,CusCode_", unique = false),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户佣金结算明细表")
public class T_commission_cus_detail extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "年份", length = 4, nullable = false)
	private Integer Year_;
	// Per its label, this holds the UID of the customer summary row. It is a Long with the same
	// width of 19 as this table's own UID_.
	@Column(name = "客户汇总表UID", length = 19, nullable = false)
	private Long CusUID_;
	@Column(name = "客户代码", length = 10, nullable = false)
	private String CusCode_;
	@Column(name = "单据日期", nullable = false, columnDefinition="datetime")
	private Datetime TBDate_;
	// The document type, up to 4 characters. No index covers TB_ with TBNo_ and only UID_ is
	// unique, so the same document may appear on more than one line.
	@Column(name = "单别", length = 4, nullable = false)
	private String TB_;
	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	// The three money fields are Doubles declared with precision 18 and scale 4, and @Describe
	// gives each a default of 0.0000. The class does not derive the payable commission from the
	// total and the ratio.
	@Column(name = "总金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double TAmount_;
	@Column(name = "客户佣金比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double CusScale_;
	@Column(name = "应付佣金", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Amount_;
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
