/*
 * Maps one line of the cus_year_rebate_detail table, described as the annual rebate statistics
 * detail. Each row ties a company, document date, customer and business code to one numbered line
 * of a document (TBNo_ plus It_). For that line it records the part, its description, spec and
 * unit, the quantity, unit price, amount and rebate amount. Getters and setters pass the boxed
 * fields straight through. Nothing here computes or checks that OriAmount_ equals Num_ times
 * OriUP_. Rows carry no update or creation user and time columns.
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
 * Index2_ covers CorpNo_, TBNo_ and It_ but is not unique, so this index alone does not reject two
 * rows with the same document and line number. Index1_ puts the date before the customer, which
 * suits date-range queries within one company. Index3_ finds rows by part code.
 */
@Component
@Entity
@Table(name = "cus_year_rebate_detail", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,TBDate_,CusCode_"),
		@Index(name = "Index2_", columnList = "CorpNo_,TBNo_,It_"),
		@Index(name = "Index3_", columnList = "CorpNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("年度返点统计明细表")
public class Cus_year_rebate_detail extends CustomEntity {
	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private java.lang.Long UID_;

	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private java.lang.String CorpNo_;

	// 单据日期
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;

	// 客户代码
	@Column(name = "客户代码", length = 10, nullable = false)
	private java.lang.String CusCode_;

	// 业务代码
	@Column(name = "业务代码", length = 10, nullable = false)
	private java.lang.String SalesCode_;

	// 单号
	@Column(name = "单号", length = 20, nullable = false)
	private java.lang.String TBNo_;

	// 单序
	@Column(name = "单序", length = 11, nullable = false)
	private java.lang.Integer It_;

	// 料号
	@Column(name = "料号", length = 18, nullable = false)
	private java.lang.String PartCode_;

	// 品名
	@Column(name = "品名", length = 100, nullable = false)
	private java.lang.String Desc_;

	// 规格
	@Column(name = "规格", length = 200)
	private java.lang.String Spec_;

	// 单位
	@Column(name = "单位", length = 4, nullable = false)
	private java.lang.String Unit_;

	// 数量
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private java.lang.Double Num_;

	// 单价
	@Column(name = "单价", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private java.lang.Double OriUP_;

	// 金额
	@Column(name = "金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private java.lang.Double OriAmount_;

	// 扣点金额
	@Column(name = "扣点金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private java.lang.Double RebateAmount_;

	public java.lang.Long getUID_() {
		return UID_;
	}

	public void setUID_(java.lang.Long UID_) {
		this.UID_ = UID_;
	}

	public java.lang.String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(java.lang.String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime TBDate_) {
		this.TBDate_ = TBDate_;
	}

	public java.lang.String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(java.lang.String cusCode_) {
		CusCode_ = cusCode_;
	}

	public java.lang.String getSalesCode_() {
		return SalesCode_;
	}

	public void setSalesCode_(java.lang.String salesCode_) {
		SalesCode_ = salesCode_;
	}

	public java.lang.String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(java.lang.String TBNo_) {
		this.TBNo_ = TBNo_;
	}

	// It_ is the line sequence within document TBNo_. It is an Integer mapped with length 11 and
	// reads null until set.
	public java.lang.Integer getIt_() {
		return It_;
	}

	public void setIt_(java.lang.Integer it_) {
		It_ = it_;
	}

	public java.lang.String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(java.lang.String partCode_) {
		PartCode_ = partCode_;
	}

	public java.lang.String getDesc_() {
		return Desc_;
	}

	public void setDesc_(java.lang.String desc_) {
		Desc_ = desc_;
	}

	// Spec_ is the only nullable column in this table and holds up to 200 characters; every other
	// field is declared nullable=false.
	public java.lang.String getSpec_() {
		return Spec_;
	}

	public void setSpec_(java.lang.String spec_) {
		Spec_ = spec_;
	}

	// Unit_ is limited to 4 characters.
	public java.lang.String getUnit_() {
		return Unit_;
	}

	public void setUnit_(java.lang.String unit_) {
		Unit_ = unit_;
	}

	// Num_, OriUP_, OriAmount_ and RebateAmount_ all map to decimal(18,4) with a 0.0000 default,
	// holding up to 14 digits before the point and 4 after. For example, quantity 2.5 at unit
	// price 40.0 gives a consistent OriAmount_ of 100.0, but these setters store whatever they
	// receive.
	public java.lang.Double getNum_() {
		return Num_;
	}

	public void setNum_(java.lang.Double num_) {
		Num_ = num_;
	}

	public java.lang.Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(java.lang.Double oriUP_) {
		OriUP_ = oriUP_;
	}

	public java.lang.Double getOriAmount_() {
		return OriAmount_;
	}

	public void setOriAmount_(java.lang.Double oriAmount_) {
		OriAmount_ = oriAmount_;
	}

	public java.lang.Double getRebateAmount_() {
		return RebateAmount_;
	}

	public void setRebateAmount_(java.lang.Double rebateAmount_) {
		RebateAmount_ = rebateAmount_;
	}
}
