/*
 * Maps one row of the MySQL table logisticsfees onto a Spring component built on CustomEntity.
 * Each row is a shipping fee line tied to a company, a document date, type and number, and a
 * logistics company, and it stores volume, unit price and amount. The class only holds these
 * values through plain getters and setters and computes nothing between them.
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

/**
 * Only PRIMARY is unique, so several fee rows may share one company and document number. The other
 * indexes all lead with CorpNo_, so lookups by date and document type, by document number, or by
 * logistics company stay within one company.
 */
@Component
@Entity
@Table(name = "logisticsfees", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"), //
		@Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_"), //
		@Index(name = "IX_LogisCode_", columnList = "CorpNo_,Logistics_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("快递费用明细表")
public class Logisticsfees extends CustomEntity {
	// @GeneratedValue leaves this key to be generated rather than assigned by callers, and it is
	// the only unique column in the table.
	@Id
	@GeneratedValue
	@Column(name = "UID_", length = 19, nullable = false)
	private Long UID_;
	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 日期
	@Column(name = "日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	// 单别
	@Column(name = "单别", length = 4, nullable = false)
	private String TB_;
	// 单号
	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	// 物流公司
	@Column(name = "物流公司", length = 10, nullable = false)
	private String Logistics_;
	// 类型(0客付 1自付)
	@Column(name = "类型(0.客付1.自付)", length = 11, nullable = false)
	private Integer Type_;
	// 体积
	@Column(name = "体积", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Num_;
	// 单价
	@Column(name = "单价", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double OriUP_;
	// 金额
	@Column(name = "金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double OriAmount_;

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

	public String getLogistics_() {
		return Logistics_;
	}

	public void setLogistics_(String logistics_) {
		Logistics_ = logistics_;
	}

	public Integer getType_() {
		return Type_;
	}

	// Accepts any Integer without checking it against the 0 and 1 named in the column label.
	public void setType_(Integer type_) {
		Type_ = type_;
	}

	public Double getNum_() {
		return Num_;
	}

	// Volume is declared with 4 decimal places and a default of 0.0000, like the unit price and
	// the amount.
	public void setNum_(Double num_) {
		Num_ = num_;
	}

	public Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(Double oriUP_) {
		OriUP_ = oriUP_;
	}

	public Double getOriAmount_() {
		return OriAmount_;
	}

	// Stores the amount as given; nothing here multiplies Num_ by OriUP_, so keeping the three
	// consistent is left to callers.
	public void setOriAmount_(Double oriAmount_) {
		OriAmount_ = oriAmount_;
	}

}
