/*
 * Maps one row of the cus_rebate_total table, described as a customer rebate summary. Each row
 * ties a company, document date, document number, customer and business code to the document
 * amount and the rebate deducted from it, along with an optional remark and who created and last
 * updated the row. The class only carries data: each getter returns its field as stored and each
 * setter overwrites it, with no checks and no derived values.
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
@Table(name = "cus_rebate_total", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,TBDate_"),
		@Index(name = "Index2_", columnList = "CorpNo_,TBNo_"),
		@Index(name = "Index3_", columnList = "CorpNo_,CusCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户返点统计汇总表")
public class Cus_rebate_total extends CustomEntity {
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

	// 单号
	@Column(name = "单号", length = 20, nullable = false)
	private java.lang.String TBNo_;

	// 客户代码
	@Column(name = "客户代码", length = 10, nullable = false)
	private java.lang.String CusCode_;

	// 业务代码
	@Column(name = "业务代码", length = 10, nullable = false)
	private java.lang.String SalesCode_;

	// 金额
	@Column(name = "金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private java.lang.Double TOriAmount_;

	// 扣点金额
	@Column(name = "扣点金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private java.lang.Double RebateAmount_;

	// 备注
	@Column(name = "备注", length = 100)
	private java.lang.String Remark_;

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

	// The key is marked @GeneratedValue, so a new instance holds null here until the key is set or
	// filled in on load.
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

	// Returns the same Datetime reference held in the field; no copy is made here.
	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime TBDate_) {
		this.TBDate_ = TBDate_;
	}

	public java.lang.String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(java.lang.String TBNo_) {
		this.TBNo_ = TBNo_;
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

	// TOriAmount_ and RebateAmount_ map to decimal(18,4) columns with a 0.0000 default, so they
	// hold at most 14 digits before the point and 4 after, for example 12345.6789. As boxed
	// Doubles they read null until set.
	public java.lang.Double getTOriAmount_() {
		return TOriAmount_;
	}

	public void setTOriAmount_(java.lang.Double TOriAmount_) {
		this.TOriAmount_ = TOriAmount_;
	}

	public java.lang.Double getRebateAmount_() {
		return RebateAmount_;
	}

	public void setRebateAmount_(java.lang.Double rebateAmount_) {
		RebateAmount_ = rebateAmount_;
	}

	// Remark_ is the only column in this table without nullable=false, so null is allowed here,
	// and it holds at most 100 characters.
	public java.lang.String getRemark_() {
		return Remark_;
	}

	public void setRemark_(java.lang.String remark_) {
		Remark_ = remark_;
	}

	// Nothing in this class stamps the update and creation user and time fields. All four columns
	// are non-nullable, so they must be filled before a row is saved.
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
