/*
 * Maps one row of the cus_year_rebate_total table, the annual rebate statistics summary. For one
 * company, customer and period from YMFrom_ to YMTo_, it records the customer type, last year's
 * sales, this year's sales, the rebate amount, the sales target and the amount over target. The
 * class only carries data, and none of the five money figures is derived from another inside it.
 * Unlike the money columns of the detail and per-document rebate tables, these are nullable, so a
 * stored value may be null as well as 0.0000.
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
 * Index1_ is unique over CorpNo_, YMFrom_, YMTo_ and CusCode_, so the database allows at most one
 * row per company, period and customer. Inserting a second row with the same four values fails, so
 * code that refreshes a period must update or remove the existing row first. Index2_ serves
 * listing every period for one customer.
 */
@Component
@Entity
@Table(name = "cus_year_rebate_total", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,YMFrom_,YMTo_,CusCode_", unique = true),
		@Index(name = "Index2_", columnList = "CorpNo_,CusCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("年度返点统计汇总表")
public class Cus_year_rebate_total extends CustomEntity {
	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private java.lang.Long UID_;

	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private java.lang.String CorpNo_;

	// 起始年月
	@Column(name = "起始年月", length = 11, nullable = false)
	private java.lang.Integer YMFrom_;

	// 截止年月
	@Column(name = "截止年月", length = 11, nullable = false)
	private java.lang.Integer YMTo_;

	// 客户代码
	@Column(name = "客户代码", length = 10, nullable = false)
	private java.lang.String CusCode_;

	// 客户类别
	@Column(name = "客户类别", length = 10, nullable = false)
	private java.lang.String CusType_;

	// 上年销售额
	@Column(name = "上年销售额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private java.lang.Double LastYearAmount_;

	// 当年销售额
	@Column(name = "当年销售额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private java.lang.Double Amount_;

	// 当年扣点金额
	@Column(name = "当年扣点金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private java.lang.Double RebateAmount_;

	// 当年预期目标
	@Column(name = "当年预期目标", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private java.lang.Double AmountTarget_;

	// 超出金额
	@Column(name = "超出金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private java.lang.Double OverAmount_;

	// 更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private java.lang.String UpdateUser_;

	// 更新时间
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private java.lang.String AppUser_;

	// 建档时间
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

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

	// YMFrom_ and YMTo_ are Integers mapped with length 11, and together with CorpNo_ and CusCode_
	// they form the unique key. Changing either one on a saved row moves that row to a different
	// key, which must not already exist.
	public java.lang.Integer getYMFrom_() {
		return YMFrom_;
	}

	public void setYMFrom_(java.lang.Integer YMFrom_) {
		this.YMFrom_ = YMFrom_;
	}

	public java.lang.Integer getYMTo_() {
		return YMTo_;
	}

	public void setYMTo_(java.lang.Integer YMTo_) {
		this.YMTo_ = YMTo_;
	}

	public java.lang.String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(java.lang.String cusCode_) {
		CusCode_ = cusCode_;
	}

	public java.lang.String getCusType_() {
		return CusType_;
	}

	public void setCusType_(java.lang.String cusType_) {
		CusType_ = cusType_;
	}

	public java.lang.Double getLastYearAmount_() {
		return LastYearAmount_;
	}

	public void setLastYearAmount_(java.lang.Double lastYearAmount_) {
		LastYearAmount_ = lastYearAmount_;
	}

	// Amount_ is this year's sales and LastYearAmount_ is last year's. Both map to decimal(18,4)
	// with a 0.0000 default, holding up to 14 integer digits and 4 decimals.
	public java.lang.Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(java.lang.Double amount_) {
		Amount_ = amount_;
	}

	public java.lang.Double getRebateAmount_() {
		return RebateAmount_;
	}

	public void setRebateAmount_(java.lang.Double rebateAmount_) {
		RebateAmount_ = rebateAmount_;
	}

	public java.lang.Double getAmountTarget_() {
		return AmountTarget_;
	}

	public void setAmountTarget_(java.lang.Double amountTarget_) {
		AmountTarget_ = amountTarget_;
	}

	// OverAmount_ is stored, not computed: nothing in this class derives it from Amount_ and
	// AmountTarget_. If a caller sets it as their difference, sales of 120000 against a target of
	// 100000 give 20000.
	public java.lang.Double getOverAmount_() {
		return OverAmount_;
	}

	public void setOverAmount_(java.lang.Double overAmount_) {
		OverAmount_ = overAmount_;
	}

	// The four audit fields are non-nullable and are not filled in by this class, so they must be
	// set before a save.
	public java.lang.String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(java.lang.String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

	public java.lang.String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(java.lang.String appUser_) {
		AppUser_ = appUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

}
