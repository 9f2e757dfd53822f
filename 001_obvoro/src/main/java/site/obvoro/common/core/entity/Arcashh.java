/*
 * Maps a cash receipt record onto the MySQL table arcashh, keyed by company plus bill number and
 * declared through JPA-style annotations together with the cerc framework's EntityKey, Describe
 * and SqlServer annotations. Two lifecycle hooks inherited from CustomEntity fill bookkeeping
 * fields. The insert hook sets company, creator and updater, timestamps, a fresh update key and a
 * default reconciliation-transfer state. The update hook refreshes only the last updater and time.
 * Every other field is a plain value moved through its getter and setter, so callers and hooks
 * work on the same mutable instance.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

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
 * The business key (CorpNo_, TBNo_) matches the unique index named CorpNo_. For example, bill
 * number 001 may exist once under each company, but a second 001 row for the same company breaks
 * that index. Index column lists use the Java field names, while each Column name holds a Chinese
 * label, so renaming a field means editing these lists too.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "arcashh", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
		@Index(name = "IX_ARCashH_1", columnList = "CorpNo_,ObjCode_"),
		@Index(name = "IX_ARCashH_2", columnList = "CorpNo_,TBDate_"),
		@Index(name = "IX_ARCashH_3", columnList = "CorpNo_,ManageNo_"),
		@Index(name = "IX_ARCashH_4", columnList = "CorpNo_,BCNo_") })
@SqlServer(type = cn.cerc.db.core.SqlServerType.Mysql)
@Description("现金收款记录表")
public class Arcashh extends CustomEntity {
	// Surrogate key with a generated value, backed by the unique PRIMARY index; business lookups
	// go through CorpNo_ and TBNo_ instead.
	@Id
	@GeneratedValue
	@javax.persistence.Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	// Whatever a caller puts here before insert is replaced by the handle's company in
	// onInsertPost.
	@javax.persistence.Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@javax.persistence.Column(name = "系统单别", length = 4, nullable = false)
	private String TB_;
	// Unique only together with CorpNo_, as required by the entity key and the CorpNo_ index.
	@javax.persistence.Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	@javax.persistence.Column(name = "收款日期", columnDefinition = "datetime", nullable = false)
	private Datetime TBDate_;
	@javax.persistence.Column(name = "应收日期", columnDefinition = "datetime", nullable = false)
	private Datetime DueDate_;
	// Stored as an integer code; this class assigns no meaning to its values.
	@javax.persistence.Column(name = "往来对象", length = 11, nullable = false)
	private Integer ObjType_;
	@javax.persistence.Column(name = "对象代码", length = 10, nullable = false)
	private String ObjCode_;
	@javax.persistence.Column(name = "对象名称", length = 30, nullable = true)
	private String ObjName_;
	@javax.persistence.Column(name = "会员卡号(弃用)", length = 10, nullable = true)
	private String CardNo_;
	@javax.persistence.Column(name = "银行帐户名称", length = 50, nullable = false)
	private String BankName_;
	@javax.persistence.Column(name = "经手人", length = 10, nullable = true)
	private String SalesCode_;
	@javax.persistence.Column(name = "币别", length = 4, nullable = false)
	private String Currency_;
	// The three money-related columns use precision 18, scale 4 but are held as Double. Decimal
	// amounts are therefore only approximate in memory, for example 0.1 plus 0.2 is not exactly
	// 0.3.
	@javax.persistence.Column(name = "汇率", precision = 18, scale = 4, nullable = false)
	private Double ExRate_;
	@javax.persistence.Column(name = "母币金额", precision = 18, scale = 4, nullable = false)
	private Double OriAmount_;
	// Column default is 0.0000, so a row saved without an amount starts at zero.
	@javax.persistence.Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Amount_;
	// Nullable but defaulted to zero, so readers should still allow for a null from rows written
	// with an explicit null.
	@javax.persistence.Column(name = "未冲金额", precision = 18, scale = 4, nullable = true)
	@Describe(def = "0.0000")
	private Double RemainAmount_;
	// Kept as an enum value in an integer-sized column; no default is set in the insert hook, so
	// callers supply it.
	@javax.persistence.Column(name = "单据状态", length = 11, nullable = false)
	private TBStatusEnum Status_;
	@javax.persistence.Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	@javax.persistence.Column(name = "备注", length = 100, nullable = true)
	private String Remark_;
	@javax.persistence.Column(name = "付款备注", length = 50, nullable = true)
	private String PayRemark_;
	// Starts at 0 through the column default; nothing in this class increments it.
	@javax.persistence.Column(name = "打印次数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer PrintTimes_;
	@javax.persistence.Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@javax.persistence.Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;
	@javax.persistence.Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@javax.persistence.Column(name = "建档时间", columnDefinition = "datetime", nullable = true)
	private Datetime AppDate_;
	// Given a new GUID on every insert and left unchanged by onUpdatePost.
	@javax.persistence.Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;
	@javax.persistence.Column(name = "收款摘要", length = 200, nullable = true)
	private String Subject_;
	// The default b'0' is a MySQL bit literal, matching the SqlServer type Mysql declared on the
	// class.
	@javax.persistence.Column(name = "冲抵账款", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean Offset_;
	@javax.persistence.Column(name = "是否预收", length = 1, nullable = true)
	@Describe(def = "b'0'")
	private Boolean IsPreReceipt_;
	@javax.persistence.Column(name = "会计凭证单号", length = 20, nullable = true)
	private String ToAccNo_;
	@javax.persistence.Column(name = "抛转否", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer ToAcc_;
	@javax.persistence.Column(name = "科目代码(弃用)", length = 30, nullable = true)
	private String AccCode_;
	@javax.persistence.Column(name = "管理编号", length = 30, nullable = true)
	private String ManageNo_;
	@javax.persistence.Column(name = "销售类别(批发或零售)", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean IsBE_;
	@javax.persistence.Column(name = "销售订单号(销售订单结账写入)", length = 20, nullable = true)
	private String ODNo_;
	@javax.persistence.Column(name = "同步时间", columnDefinition = "datetime", nullable = true)
	private Datetime SyncTime_;
	@javax.persistence.Column(name = "同步结果", length = 255, nullable = true)
	private String SyncResult_;
	// The label lists the codes: 0 waiting to sync, 1 synced, 2 sync failed; the column default is
	// 0.
	@javax.persistence.Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11, nullable = true)
	@Describe(def = "0")
	private Integer SyncStatus_;
	@javax.persistence.Column(name = "成本中心", length = 10, nullable = true)
	private String CostCorpNo_;
	// Lower-case field name, unlike its neighbours; getLock_ and setLock_ are its accessors.
	@javax.persistence.Column(name = "ERP抛转后锁定", length = 1, nullable = true)
	@Describe(def = "b'0'")
	private Boolean lock_;
	// The label lists 0 manual, 1 generated by business, 2 generated by bank; the default is 0.
	@javax.persistence.Column(name = "来源(0.手动建立1.业务生成2.银行生成)", length = 11, nullable = true)
	@Describe(def = "0")
	private Integer Source_;
	@javax.persistence.Column(name = "结账单号", length = 20, nullable = true)
	private String BillNo_;
	// Declared non-null, and its only default comes from onInsertPost, which fills it with 待抛转
	// when left null.
	@javax.persistence.Column(name = "对账抛转否", length = 11, nullable = false)
	private IBillSource.ToBillTypeEnum ToBill_;
	@javax.persistence.Column(name = "冲账完成状态", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean OffsetStatus_;
	@javax.persistence.Column(name = "现金流量代码", length = 10, nullable = true)
	private String CashCode_;
	@javax.persistence.Column(name = "BC、AG、BE、AI单号", length = 20, nullable = true)
	private String BCNo_;
	@javax.persistence.Column(name = "票据单号", length = 30, nullable = true)
	private String BillNumber_;
	// Default is written as "0" rather than the b'0' used by the other bit columns.
	@javax.persistence.Column(name = "锁定不自动冲帐", length = 1, nullable = true)
	@Describe(def = "0")
	private Boolean LockOffset_;

	@Override
	public void onInsertPost(IHandle handle) {
		// The parent hook runs first, so the assignments below win over anything it sets on these
		// fields.
		super.onInsertPost(handle);
		// 设置企业编号
		this.setCorpNo_(handle.getCorpNo());
		// A new random key per inserted row, so two inserts never share an update key even when
		// all other fields match.
		this.setUpdateKey_(Utils.newGuid());
		// Creator and updater are the same user on insert; only UpdateUser_ changes on later
		// updates.
		this.setUpdateUser_(handle.getUserCode());
		// Two separate Datetime objects are created, so UpdateDate_ and AppDate_ may differ by the
		// time between these calls.
		this.setUpdateDate_(new Datetime());
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());

		// 待抛转
		if (this.getToBill_() == null) {
			this.setToBill_(IBillSource.ToBillTypeEnum.待抛转);
		}
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// Creator, creation time, company and UpdateKey_ are left as they were; only the
		// last-updated user and time move.
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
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

	// Setting this before insert has no lasting effect, because onInsertPost overwrites it with
	// the handle's company.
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

	public String getObjName_() {
		return ObjName_;
	}

	public void setObjName_(String objName_) {
		ObjName_ = objName_;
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

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public Double getRemainAmount_() {
		return RemainAmount_;
	}

	public void setRemainAmount_(Double remainAmount_) {
		RemainAmount_ = remainAmount_;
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

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getPayRemark_() {
		return PayRemark_;
	}

	public void setPayRemark_(String payRemark_) {
		PayRemark_ = payRemark_;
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

	public String getSubject_() {
		return Subject_;
	}

	public void setSubject_(String subject_) {
		Subject_ = subject_;
	}

	public Boolean getOffset_() {
		return Offset_;
	}

	public void setOffset_(Boolean offset_) {
		Offset_ = offset_;
	}

	// Reads IsPreReceipt_; the accessor name drops the Is prefix, and the property name depends on
	// this pair.
	public Boolean getPreReceipt_() {
		return IsPreReceipt_;
	}

	public void setPreReceipt_(Boolean preReceipt_) {
		IsPreReceipt_ = preReceipt_;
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

	public String getAccCode_() {
		return AccCode_;
	}

	public void setAccCode_(String accCode_) {
		AccCode_ = accCode_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
	}

	// Reads IsBE_; as with getPreReceipt_, the Is prefix is dropped from the accessor name.
	public Boolean getBE_() {
		return IsBE_;
	}

	public void setBE_(Boolean bE_) {
		IsBE_ = bE_;
	}

	public String getODNo_() {
		return ODNo_;
	}

	public void setODNo_(String oDNo_) {
		ODNo_ = oDNo_;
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

	// Returns the lower-case lock_ field; may be null because the column is nullable.
	public Boolean getLock_() {
		return lock_;
	}

	public void setLock_(Boolean lock_) {
		this.lock_ = lock_;
	}

	public Integer getSource_() {
		return Source_;
	}

	public void setSource_(Integer source_) {
		Source_ = source_;
	}

	public String getBillNo_() {
		return BillNo_;
	}

	public void setBillNo_(String billNo_) {
		BillNo_ = billNo_;
	}

	// Returns null until a caller sets the state or onInsertPost supplies 待抛转.
	public IBillSource.ToBillTypeEnum getToBill_() {
		return ToBill_;
	}

	public void setToBill_(IBillSource.ToBillTypeEnum toBill_) {
		ToBill_ = toBill_;
	}

	public Boolean getOffsetStatus_() {
		return OffsetStatus_;
	}

	public void setOffsetStatus_(Boolean offsetStatus_) {
		OffsetStatus_ = offsetStatus_;
	}

	public String getCashCode_() {
		return CashCode_;
	}

	public void setCashCode_(String cashCode_) {
		CashCode_ = cashCode_;
	}

	public String getBCNo_() {
		return BCNo_;
	}

	public void setBCNo_(String bCNo_) {
		BCNo_ = bCNo_;
	}

	public String getBillNumber_() {
		return BillNumber_;
	}

	public void setBillNumber_(String billNumber_) {
		BillNumber_ = billNumber_;
	}

	// May return null because the column is nullable, even though the column default is 0.
	public Boolean getLockOffset_() {
		return LockOffset_;
	}

	public void setLockOffset_(Boolean lockOffset_) {
		LockOffset_ = lockOffset_;
	}
}
