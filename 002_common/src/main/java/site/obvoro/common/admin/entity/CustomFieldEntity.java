/*
 * Maps per-company custom field settings in t_custom_field. Each row describes one field FCode_ of
 * a table TCode_ for a company CorpNo_, with an optional formula, maximum value and calculation
 * plan. Those three code columns form the entity key, with cache level Redis. onInsertPost forces
 * CorpNo_ to the handle's company, so rows are created under the caller's own company. Both hooks
 * stamp user and time audit fields, and onUpdatePost refreshes only the update pair.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.IHandle;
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
 * The index over the key columns is declared non-unique, so the table itself does not reject a
 * repeated CorpNo_, TCode_, FCode_ triple.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "CorpNo_", "TCode_", "FCode_" }, cache = CacheLevelEnum.Redis)
@Table(name = "t_custom_field", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1", columnList = "CorpNo_,TCode_,FCode_", unique = false) })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统自定义栏位设置表")
public class CustomFieldEntity extends CustomEntity {
	// Same name as in @Table; the two must stay identical.
	public static final String Table = "t_custom_field";

	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 11)
	private Integer UID_;

	@Column(name = "公司别", nullable = false, length = 10)
	private String CorpNo_;

	// Required and without a declared default, unlike It_, which defaults to 1.
	@Column(name = "列号", nullable = false, length = 11)
	private Integer Col_;

	@Column(name = "序号", nullable = false, length = 11)
	@Describe(def = "1")
	private Integer It_;

	// Optional; nothing in this class sets it.
	@Column(name = "薪资方案", nullable = true, length = 10)
	private String CalculatePlan_;

	// At 28 characters, it allows longer codes than the other 10-character code columns.
	@Column(name = "表代码", nullable = false, length = 28)
	private String TCode_;

	@Column(name = "表名称", nullable = true, length = 30)
	private String TName_;

	@Column(name = "栏位代码", nullable = false, length = 10)
	private String FCode_;

	@Column(name = "栏位名称", nullable = false, length = 30)
	private String FName_;

	// Precision 18 with scale 4 keeps four decimals in the column, for example 1234.5678, but the
	// Java side is a Double, so values are binary approximations. The declared default is 0.0000.
	// Only this field and Formula_ carry @History.
	@Column(name = "最大值", nullable = true, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	@History
	private Double MaxValue_;

	// Per its label, -1 marks a deducting item, 0 neither, and 1 an adding item; null is allowed.
	@Column(name = "加减项目(-1减项目 0非加减 1加项目)", nullable = true, length = 11)
	private Integer Symbol_;

	// Per its label, 0 means optional, 1 required and 2 custom; it is non-null with no default, so
	// the caller sets it.
	@Column(name = "属性（0选填1必填2自定义）", nullable = false, length = 11)
	private Integer Property_;

	// Per its label, 0 means not enabled, 1 enabled and 2 disabled; new rows default to 0.
	@Column(name = "启用否（0未启用 1已启用 2已停用）", nullable = false, length = 11)
	@Describe(def = "0")
	private Integer Enable_;

	@Column(name = "计算公式", nullable = true, length = 255)
	@History
	private String Formula_;

	@Column(name = "备注", nullable = true, length = 100)
	private String Remark_;

	@Column(name = "更新人员", nullable = false, length = 10)
	private String UpdateUser_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Per its label, this is a day of the month from 1 to 31, and 0, the default, means it is not
	// shown.
	@Column(name = "绑定日期（1-31天，0则不显示）", nullable = false, length = 11)
	@Describe(def = "0")
	private Integer BindingDate_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// Overwrites any CorpNo_ the caller set, tying the new row to the handle's company.
		this.setCorpNo_(handle.getCorpNo());
		this.setAppUser_(handle.getUserCode());
		this.setUpdateUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		// Separate Datetime objects, so AppDate_ and UpdateDate_ may differ slightly on insert.
		this.setUpdateDate_(new Datetime());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// CorpNo_, AppUser_ and AppDate_ stay as they were at insert.
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public Integer getCol_() {
		return Col_;
	}

	public void setCol_(Integer col_) {
		Col_ = col_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getCalculatePlan_() {
		return CalculatePlan_;
	}

	public void setCalculatePlan_(String calculatePlan_) {
		CalculatePlan_ = calculatePlan_;
	}

	public String getTCode_() {
		return TCode_;
	}

	public void setTCode_(String tCode_) {
		TCode_ = tCode_;
	}

	public String getTName_() {
		return TName_;
	}

	public void setTName_(String tName_) {
		TName_ = tName_;
	}

	public String getFCode_() {
		return FCode_;
	}

	public void setFCode_(String fCode_) {
		FCode_ = fCode_;
	}

	public String getFName_() {
		return FName_;
	}

	public void setFName_(String fName_) {
		FName_ = fName_;
	}

	public Double getMaxValue_() {
		return MaxValue_;
	}

	public void setMaxValue_(Double maxValue_) {
		MaxValue_ = maxValue_;
	}

	public Integer getSymbol_() {
		return Symbol_;
	}

	public void setSymbol_(Integer symbol_) {
		Symbol_ = symbol_;
	}

	public Integer getProperty_() {
		return Property_;
	}

	public void setProperty_(Integer property_) {
		Property_ = property_;
	}

	public Integer getEnable_() {
		return Enable_;
	}

	public void setEnable_(Integer enable_) {
		Enable_ = enable_;
	}

	public String getFormula_() {
		return Formula_;
	}

	public void setFormula_(String formula_) {
		Formula_ = formula_;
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

	public Integer getBindingDate_() {
		return BindingDate_;
	}

	public void setBindingDate_(Integer bindingDate_) {
		BindingDate_ = bindingDate_;
	}

}
