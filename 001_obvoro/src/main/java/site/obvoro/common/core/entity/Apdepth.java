/*
 * Maps one row of the MySQL table APDeptH to a Spring-managed entity whose business identity is
 * the pair CorpNo_ + TBNo_, with a generated UID_ as surrogate key. The framework calls
 * onInsertPost on insert and onUpdatePost on update; these hooks stamp the company, the audit
 * users and times, and a fresh update GUID. They also default the reconciliation transfer state,
 * so callers only fill the business fields. The rest of the class is plain field access, and three
 * Boolean fields are reachable through two accessor pairs each.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.IBillSource;

/**
 * EntityKey names CorpNo_ and TBNo_ as the lookup key with corpNo = true, and the unique
 * CorpNo_TBNo index enforces the same pair in the database, so two records of one company cannot
 * share a number. IX_APDeptH_1 lists its columns in the order CorpNo_, TBNo_, DueDate_, DeptCode_,
 * TB_, Final_, so a query that filters on a leading prefix of that order can use it.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "APDeptH", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TBNo_", unique = true),
		@Index(name = "IX_APDeptH_1", columnList = "CorpNo_,TBNo_,DueDate_,DeptCode_,TB_,Final_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("营业费用登记")
public class Apdepth extends CustomEntity {
	// Generated surrogate key, unique through the PRIMARY index; code looks records up by CorpNo_
	// + TBNo_, not by this value.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	// Any value a caller sets here before insert is replaced in onInsertPost by the handle's
	// company, so the key's company part always comes from the session.
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "系统单别", length = 4, nullable = false)
	private String TB_;
	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	@Column(name = "付款日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	@Column(name = "应付日期", nullable = false, columnDefinition = "datetime")
	private Datetime DueDate_;
	@Column(name = "预估冲账日期", columnDefinition = "datetime")
	private Datetime ExpectedDate_;
	@Column(name = "对象代码", length = 28, nullable = false)
	private String DeptCode_;
	@Column(name = "会员卡号", length = 10)
	private String CardNo_;
	@Column(name = "银行帐户名称", length = 50)
	private String BankName_;
	@Column(name = "经手人", length = 10)
	private String SalesCode_;
	@Column(name = "币别", length = 4, nullable = false)
	private String Currency_;
	// Rate and amount are declared with 18 digits and 4 decimals, for example 1234.5678, and are
	// not null. Neither hook fills them, so the caller must set both before saving.
	@Column(name = "汇率", precision = 18, scale = 4, nullable = false)
	private Double ExRate_;
	@Column(name = "付款金额", precision = 18, scale = 4, nullable = false)
	private Double OriAmount_;
	// Not null and not defaulted by onInsertPost, so every insert needs an explicit status.
	@Column(name = "单据状态", length = 11, nullable = false)
	private TBStatusEnum Status_;
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	@Column(name = "会计科目", length = 30)
	private String AccCode_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	// The default of 0 is declared through Describe rather than assigned in Java, so a freshly
	// built object still holds null here until something fills it.
	@Column(name = "打印次数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer PrintTimes_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	// Set to a new GUID only in onInsertPost; onUpdatePost leaves it unchanged, so it stays the
	// same for the life of the record.
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;
	// Lower-case field name; its accessors are getLock_ and setLock_.
	@Column(name = "锁定", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean lock_;
	@Column(name = "管理编号", length = 30)
	private String ManageNo_;
	@Column(name = "会计凭证单号", length = 20)
	private String ToAccNo_;
	@Column(name = "抛转否", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer ToAcc_;
	// Declared default 0, and onInsertPost also assigns 待抛转 when the field is still null at insert
	// time.
	@Column(name = "对账抛转否", length = 11, nullable = false)
	@Describe(def = "0")
	private IBillSource.ToBillTypeEnum ToBill_;
	// Read and written through both getBE_/setBE_ and getIsBE_/setIsBE_; the two pairs touch this
	// same field.
	@Column(name = "销售类别(批发或零售)", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean IsBE_;
	@Column(name = "销售订单号(销售订单结账写入)", length = 20)
	private String ODNo_;
	@Column(name = "同步时间", columnDefinition = "datetime")
	private Datetime SyncTime_;
	@Column(name = "同步结果", length = 255)
	private String SyncResult_;
	@Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
	@Describe(def = "0")
	private Integer SyncStatus_;
	@Column(name = "成本中心", length = 10)
	private String CostCorpNo_;
	@Column(name = "当前签核人员", length = 10)
	private String FlowUser_;
	@Column(name = "签核人员列表", length = 200)
	private String FlowList_;
	@Column(name = "签核退件说明", length = 100)
	private String Description_;
	@Column(name = "签核退件回复", length = 100)
	private String Reply_;
	@Column(name = "费用对象类型(0供应商1客户2员工)", length = 11)
	@Describe(def = "0")
	private Integer ObjType_;
	@Column(name = "费用对象代码", length = 20)
	private String ObjCode_;
	@Column(name = "项目代码", length = 10)
	private String ItemCode_;
	@Column(name = "结账单号", length = 20)
	private String BillNo_;
	@Column(name = "现金流量代码(收)", length = 10)
	private String CashCode_;
	// Shared by getAgencyFund_/setAgencyFund_ and getIsAgencyFund_/setIsAgencyFund_.
	@Column(name = "是否代收款", length = 1)
	@Describe(def = "0")
	private Boolean IsAgencyFund_;
	// Shared by getArAPOffset_/setArAPOffset_ and getIsArAPOffset_/setIsArAPOffset_; unlike the
	// fields around it there is no declared default.
	@Column(name = "是否应收应付对冲单抛转", length = 1)
	private Boolean IsArAPOffset_;
	@Column(name = "是否生成待抛转凭证", length = 1)
	private Boolean IsCreateAcc_;

	// Runs the parent hook first, then overwrites the company and all four audit fields on every
	// insert. Creator and updater both come from handle.getUserCode(). The two times are two
	// separate new Datetime() calls, so they are distinct objects taken one after the other.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);

		setCorpNo_(handle.getCorpNo());
		setAppDate_(new Datetime());
		setAppUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		setUpdateKey_(Utils.newGuid());
		// Only a null is replaced, so a transfer state chosen by the caller before insert is kept.
		if (this.getToBill_() == null) {
			setToBill_(IBillSource.ToBillTypeEnum.待抛转);
		}
	}

	// Refreshes only the updater and update time; CorpNo_, AppUser_, AppDate_ and UpdateKey_ keep
	// their insert values.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
	}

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

	public String getTB_() {
		return TB_;
	}

	public void setTB_(String TB_) {
		this.TB_ = TB_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String TBNo_) {
		this.TBNo_ = TBNo_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime TBDate_) {
		this.TBDate_ = TBDate_;
	}

	public Datetime getDueDate_() {
		return DueDate_;
	}

	public void setDueDate_(Datetime dueDate_) {
		DueDate_ = dueDate_;
	}

	public Datetime getExpectedDate_() {
		return ExpectedDate_;
	}

	public void setExpectedDate_(Datetime expectedDate_) {
		ExpectedDate_ = expectedDate_;
	}

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public String getCardNo_() {
		return CardNo_;
	}

	public void setCardNo_(String cardNo_) {
		CardNo_ = cardNo_;
	}

	public String getBankName_() {
		return BankName_;
	}

	public void setBankName_(String bankName_) {
		BankName_ = bankName_;
	}

	public String getSalesCode_() {
		return SalesCode_;
	}

	public void setSalesCode_(String salesCode_) {
		SalesCode_ = salesCode_;
	}

	public String getCurrency_() {
		return Currency_;
	}

	public void setCurrency_(String currency_) {
		Currency_ = currency_;
	}

	public Double getExRate_() {
		return ExRate_;
	}

	public void setExRate_(Double exRate_) {
		ExRate_ = exRate_;
	}

	public Double getOriAmount_() {
		return OriAmount_;
	}

	public void setOriAmount_(Double oriAmount_) {
		OriAmount_ = oriAmount_;
	}

	public TBStatusEnum getStatus_() {
		return Status_;
	}

	public void setStatus_(TBStatusEnum status_) {
		Status_ = status_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getAccCode_() {
		return AccCode_;
	}

	public void setAccCode_(String accCode_) {
		AccCode_ = accCode_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Integer getPrintTimes_() {
		return PrintTimes_;
	}

	public void setPrintTimes_(Integer printTimes_) {
		PrintTimes_ = printTimes_;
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

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	public Boolean getLock_() {
		return lock_;
	}

	public void setLock_(Boolean lock_) {
		this.lock_ = lock_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
	}

	public String getToAccNo_() {
		return ToAccNo_;
	}

	public void setToAccNo_(String toAccNo_) {
		ToAccNo_ = toAccNo_;
	}

	public Integer getToAcc_() {
		return ToAcc_;
	}

	public void setToAcc_(Integer toAcc_) {
		ToAcc_ = toAcc_;
	}

	// Alias of getIsBE_; both return IsBE_.
	public Boolean getBE_() {
		return IsBE_;
	}

	public void setBE_(Boolean BE_) {
		IsBE_ = BE_;
	}

	public String getODNo_() {
		return ODNo_;
	}

	public void setODNo_(String ODNo_) {
		this.ODNo_ = ODNo_;
	}

	public Datetime getSyncTime_() {
		return SyncTime_;
	}

	public void setSyncTime_(Datetime syncTime_) {
		SyncTime_ = syncTime_;
	}

	public String getSyncResult_() {
		return SyncResult_;
	}

	public void setSyncResult_(String syncResult_) {
		SyncResult_ = syncResult_;
	}

	public Integer getSyncStatus_() {
		return SyncStatus_;
	}

	public void setSyncStatus_(Integer syncStatus_) {
		SyncStatus_ = syncStatus_;
	}

	public String getCostCorpNo_() {
		return CostCorpNo_;
	}

	public void setCostCorpNo_(String costCorpNo_) {
		CostCorpNo_ = costCorpNo_;
	}

	public String getFlowUser_() {
		return FlowUser_;
	}

	public void setFlowUser_(String flowUser_) {
		FlowUser_ = flowUser_;
	}

	public String getFlowList_() {
		return FlowList_;
	}

	public void setFlowList_(String flowList_) {
		FlowList_ = flowList_;
	}

	public String getDescription_() {
		return Description_;
	}

	public void setDescription_(String description_) {
		Description_ = description_;
	}

	public String getReply_() {
		return Reply_;
	}

	public void setReply_(String reply_) {
		Reply_ = reply_;
	}

	public Integer getObjType_() {
		return ObjType_;
	}

	public void setObjType_(Integer objType_) {
		ObjType_ = objType_;
	}

	public String getObjCode_() {
		return ObjCode_;
	}

	public void setObjCode_(String objCode_) {
		ObjCode_ = objCode_;
	}

	public String getItemCode_() {
		return ItemCode_;
	}

	public void setItemCode_(String itemCode_) {
		ItemCode_ = itemCode_;
	}

	public String getBillNo_() {
		return BillNo_;
	}

	public void setBillNo_(String billNo_) {
		BillNo_ = billNo_;
	}

	public String getCashCode_() {
		return CashCode_;
	}

	public void setCashCode_(String cashCode_) {
		CashCode_ = cashCode_;
	}

	// Alias of getIsAgencyFund_ over the same field.
	public Boolean getAgencyFund_() {
		return IsAgencyFund_;
	}

	public void setAgencyFund_(Boolean agencyFund_) {
		IsAgencyFund_ = agencyFund_;
	}

	// Alias of getIsArAPOffset_ over the same field.
	public Boolean getArAPOffset_() {
		return IsArAPOffset_;
	}

	public void setArAPOffset_(Boolean arAPOffset_) {
		IsArAPOffset_ = arAPOffset_;
	}

	// IsCreateAcc_ has only this one accessor pair and no declared default.
	public Boolean getIsCreateAcc_() {
		return IsCreateAcc_;
	}

	public void setIsCreateAcc_(Boolean isCreateAcc_) {
		IsCreateAcc_ = isCreateAcc_;
	}

	public IBillSource.ToBillTypeEnum getToBill_() {
		return ToBill_;
	}

	public void setToBill_(IBillSource.ToBillTypeEnum toBill_) {
		ToBill_ = toBill_;
	}

	// Second accessor pair for IsBE_, equivalent to getBE_/setBE_.
	public Boolean getIsBE_() {
		return IsBE_;
	}

	public void setIsBE_(Boolean isBE_) {
		IsBE_ = isBE_;
	}

	public Boolean getIsAgencyFund_() {
		return IsAgencyFund_;
	}

	public void setIsAgencyFund_(Boolean isAgencyFund_) {
		IsAgencyFund_ = isAgencyFund_;
	}

	public Boolean getIsArAPOffset_() {
		return IsArAPOffset_;
	}

	public void setIsArAPOffset_(Boolean isArAPOffset_) {
		IsArAPOffset_ = isArAPOffset_;
	}
}
