/*
 * Maps one payment record of the chargerecord table. It holds who paid (company plus customer code
 * and name), the receipt number and type, the amount and time received, and a validity window. It
 * also holds two feature switches, a customer type, and two review stages, each with a flag, a
 * reviewer and a time. Getters and setters only store and return fields, and no method checks that
 * BeginDate_ precedes EndDate_ or that a reviewer is set when a review flag is true. TBNo_ alone
 * carries a unique index, so a receipt number cannot repeat across companies. The CusCode_, Date_
 * index supports listing a customer's payments by time.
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
 * 收费记录卡
 */
@Component
@Entity
@Table(name = "chargerecord", indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "TBNo_", columnList = "TBNo_", unique = true),
	@Index(name = "IX_ChargeRecord_1", columnList = "CusCode_,Date_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("收费记录卡")
public class Chargerecord extends CustomEntity {
	//主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	//企业编号
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	//企业名称
	@Column(name = "企业名称", length = 10)
	private String CusCode_;
	//企业名称
	@Column(name = "企业名称", length = 30)
	private String CusName_;
	//收款单号
	@Column(name = "收款单号", length = 20, nullable = false)
	private String TBNo_;
	//SF单别
	@Column(name = "SF单别", length = 2, nullable = false)
	private String TB_;
	//收款时间
	@Column(name = "收款时间", nullable = false, columnDefinition = "datetime")
	private Datetime Date_;
	//收款金额
	@Column(name = "收款金额", precision = 18, scale = 4, nullable = false)
	private Double Amount_;
	//有效起止时间
	@Column(name = "有效起止时间", nullable = false, columnDefinition = "datetime")
	private Datetime BeginDate_;
	//有效终止时间
	@Column(name = "有效终止时间", nullable = false, columnDefinition = "datetime")
	private Datetime EndDate_;
	//开通来电显示否
	@Column(name = "开通来电显示否", length = 1, nullable = false)
	private Boolean LaiDian_;
	//开通备货扫描否
	@Column(name = "开通备货扫描否", length = 1, nullable = false)
	private Boolean SaoMiao_;
	//客户类型
	@Column(name = "客户类型", length = 11, nullable = false)
	private Integer CusType_;
	//审核否
	@Column(name = "审核否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Confirm_;
	//审核人员
	@Column(name = "审核人员", length = 10)
	private String ConfirmUser_;
	//审核日期
	@Column(name = "审核日期", columnDefinition = "datetime")
	private Datetime ConfirmDate_;
	//复审否
	@Column(name = "复审否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_;
	//复审人员
	@Column(name = "复审人员", length = 10)
	private String FinalUser_;
	//复审日期
	@Column(name = "复审日期", columnDefinition = "datetime")
	private Datetime FinalTime_;
	//备注
	@Column(name = "备注", length = 50)
	private String Remark_;
	//更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	//更新时间
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	//建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	//建档时间
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	//更新ID
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;

	// This is null until a generated key is assigned, and unboxing it to int before then throws
	// NullPointerException.
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	// CusCode_ is nullable because its column omits nullable = false, and it leads the
	// IX_ChargeRecord_1 index, followed by Date_.
	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	public String getCusName_() {
		return CusName_;
	}

	public void setCusName_(String cusName_) {
		CusName_ = cusName_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	// TBNo_ is unique over the whole table, not per company, so receipt R1 saved for C001 also
	// blocks R1 for C002.
	public void setTBNo_(String TBNo_) {
		this.TBNo_ = TBNo_;
	}

	public String getTB_() {
		return TB_;
	}

	// TB_ is declared at most 2 characters and non-null, and the setter checks neither.
	public void setTB_(String TB_) {
		this.TB_ = TB_;
	}

	public Datetime getDate_() {
		return Date_;
	}

	public void setDate_(Datetime date_) {
		Date_ = date_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	// Amount_ is a Double under a precision 18, scale 4 declaration, so it allows up to 14 integer
	// digits and 4 decimals. Sums of such values can carry binary rounding error.
	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public Datetime getBeginDate_() {
		return BeginDate_;
	}

	// Both validity bounds are required and set independently, and nothing here rejects an end
	// earlier than the begin.
	public void setBeginDate_(Datetime beginDate_) {
		BeginDate_ = beginDate_;
	}

	public Datetime getEndDate_() {
		return EndDate_;
	}

	public void setEndDate_(Datetime endDate_) {
		EndDate_ = endDate_;
	}

	public Boolean getLaiDian_() {
		return LaiDian_;
	}

	public void setLaiDian_(Boolean laiDian_) {
		LaiDian_ = laiDian_;
	}

	public Boolean getSaoMiao_() {
		return SaoMiao_;
	}

	public void setSaoMiao_(Boolean saoMiao_) {
		SaoMiao_ = saoMiao_;
	}

	public Integer getCusType_() {
		return CusType_;
	}

	public void setCusType_(Integer cusType_) {
		CusType_ = cusType_;
	}

	public Boolean getConfirm_() {
		return Confirm_;
	}

	// Confirm_ and Final_ declare a default of "0" via Describe, yet read null on a fresh object
	// until set. Their user and date columns are nullable, so those can stay empty while the flag
	// is false.
	public void setConfirm_(Boolean confirm_) {
		Confirm_ = confirm_;
	}

	public String getConfirmUser_() {
		return ConfirmUser_;
	}

	public void setConfirmUser_(String confirmUser_) {
		ConfirmUser_ = confirmUser_;
	}

	public Datetime getConfirmDate_() {
		return ConfirmDate_;
	}

	public void setConfirmDate_(Datetime confirmDate_) {
		ConfirmDate_ = confirmDate_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getFinalUser_() {
		return FinalUser_;
	}

	public void setFinalUser_(String finalUser_) {
		FinalUser_ = finalUser_;
	}

	public Datetime getFinalTime_() {
		return FinalTime_;
	}

	// FinalTime_ pairs with FinalUser_ for the second review, as ConfirmDate_ pairs with
	// ConfirmUser_ for the first.
	public void setFinalTime_(Datetime finalTime_) {
		FinalTime_ = finalTime_;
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

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	// UpdateKey_ is required and limited to 38 characters, but the setter stores any string it is
	// given.
	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

}
