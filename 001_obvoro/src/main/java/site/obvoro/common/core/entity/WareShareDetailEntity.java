/*
 * Maps one row of the MySQL table ware_share_detail, described as a depreciation detail. Each row
 * ties one amount for a company, asset and year-month to a parent record through STuid_. It also
 * carries the account codes, a status, a carried-over flag and a voucher number. The class holds
 * no logic: every column is a private field reached through a getter and a setter, and only the
 * fixed-asset account code comes back wrapped in an Optional. A nested subclass reuses every
 * column under a second lookup key of company, asset and year-month.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company, parent UID and asset number, and corpNo = true marks CorpNo_ as the
 * company part. IX_CorpNo_STUID_AssetNo_ indexes the same three columns with CorpNo_ placed last.
 */
@Component
@EntityKey(corpNo = true, fields = { "CorpNo_", "STuid_", "AssetNo_" })
@Entity
@Table(name = "ware_share_detail", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_CorpNo_STUID_AssetNo_", columnList = "STuid_,AssetNo_,CorpNo_"), //
		@Index(name = "IX_CorpNo_Trans_AccNo_", columnList = "Trans_,AccNo_,CorpNo_"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("折旧明细表")
@LastModified(main = "张三", name = "王五", date = "2024-04-07")
public class WareShareDetailEntity extends CustomEntity {

	// Declares no fields of its own, so it maps the same table and columns. Only its @EntityKey
	// differs: company, asset and year-month, which lets callers address a row by asset and period
	// instead of by parent UID.
	@EntityKey(fields = { "CorpNo_", "AssetNo_", "YearMonth_" }, corpNo = true)
	public static class Ix_AssetNo_YearMonth extends WareShareDetailEntity {
	}

	// Generated surrogate id, made unique by the PRIMARY index. It is not part of either entity
	// key.
	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 19)
	private java.lang.Long UID_;

	@Column(name = "公司别", nullable = false, length = 10)
	private java.lang.String CorpNo_;

	// The period is kept as a string of at most 10 characters, not as a date. It is part of the
	// nested subclass's key.
	@Column(name = "年月", nullable = false, length = 10)
	private java.lang.String YearMonth_;

	// Parent record's UID, declared as Integer. It is part of the main entity key alongside
	// company and asset number.
	@Column(name = "父UID", nullable = false, length = 11)
	private java.lang.Integer STuid_;

	@Column(name = "资产编号", nullable = false, length = 20)
	private java.lang.String AssetNo_;

	@Column(name = "名称", nullable = false, length = 60)
	private java.lang.String Name_;

	// Nullable, unlike most columns here. Precision 18 and scale 4 describe the stored column; the
	// Java Double itself applies no rounding.
	@Column(name = "金额", precision = 18, scale = 4)
	private java.lang.Double Amount_;

	// The column label gives 0 as not yet in effect and 1 as in effect, and @Describe sets the
	// default to 0.
	@Column(name = "状态0:未生效，1:已生效", nullable = false, length = 11)
	@Describe(def = "0")
	private java.lang.Integer Status_;

	// Accumulated-depreciation account code, per its label. It is optional, as are the expense and
	// fixed-asset codes below.
	@Column(name = "累计折旧科目代码", length = 30)
	private String CrAccCode_;

	@Column(name = "折旧费用科目代码", length = 30)
	private String DrAccCode_;

	@Column(name = "固定资产科目代码", length = 30)
	private String FAAccCode_;

	// Carried-over flag stored in one character, defaulting to "0". IX_CorpNo_Trans_AccNo_ pairs
	// it with AccNo_, so rows can be selected by flag and voucher number together.
	@Column(name = "结转", length = 1)
	@Describe(def = "0")
	private Boolean Trans_;

	@Column(name = "会计凭证单号", length = 14)
	private java.lang.String AccNo_;

	// Declared not null but defaulted to an empty string, so a row created without a department
	// still meets the constraint.
	@Column(name = "部门代码", nullable = false, length = 28)
	@Describe(def = "")
	private java.lang.String DeptCode_;

	public java.lang.Long getUID_() {
		return UID_;
	}

	public void setUID_(java.lang.Long UID_) {
		this.UID_ = UID_;
	}

	public java.lang.String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(java.lang.String CorpNo_) {
		this.CorpNo_ = CorpNo_;
	}

	public java.lang.String getYearMonth_() {
		return YearMonth_;
	}

	public void setYearMonth_(java.lang.String YearMonth_) {
		this.YearMonth_ = YearMonth_;
	}

	public java.lang.Integer getSTuid_() {
		return STuid_;
	}

	public void setSTuid_(java.lang.Integer STuid_) {
		this.STuid_ = STuid_;
	}

	public java.lang.String getAssetNo_() {
		return AssetNo_;
	}

	public void setAssetNo_(java.lang.String AssetNo_) {
		this.AssetNo_ = AssetNo_;
	}

	public java.lang.String getName_() {
		return Name_;
	}

	public void setName_(java.lang.String Name_) {
		this.Name_ = Name_;
	}

	public java.lang.Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(java.lang.Double Amount_) {
		this.Amount_ = Amount_;
	}

	public java.lang.Integer getStatus_() {
		return Status_;
	}

	public void setStatus_(java.lang.Integer Status_) {
		this.Status_ = Status_;
	}

	public java.lang.String getCrAccCode_() {
		return CrAccCode_;
	}

	public void setCrAccCode_(String crAccCode_) {
		CrAccCode_ = crAccCode_;
	}

	public java.lang.String getDrAccCode_() {
		return DrAccCode_;
	}

	public void setDrAccCode_(String drAccCode_) {
		DrAccCode_ = drAccCode_;
	}

	public java.lang.Boolean getTrans_() {
		return Trans_;
	}

	public void setTrans_(java.lang.Boolean trans_) {
		Trans_ = trans_;
	}

	public java.lang.String getAccNo_() {
		return AccNo_;
	}

	public void setAccNo_(java.lang.String accNo_) {
		AccNo_ = accNo_;
	}

	public java.lang.String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(java.lang.String deptCode_) {
		DeptCode_ = deptCode_;
	}

	// Unlike the other getters, this one returns Optional, and it is empty when the code was never
	// set. The setter still takes a plain String.
	public Optional<String> getFAAccCode_() {
		return Optional.ofNullable(FAAccCode_);
	}

	public void setFAAccCode_(String fAAccCode_) {
		FAAccCode_ = fAAccCode_;
	}

}
