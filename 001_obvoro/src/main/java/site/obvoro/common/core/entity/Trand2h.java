/*
 * Maps one header row of the TranD2H table, the goods assembly/disassembly document, onto a
 * Spring-managed entity with one field per column and plain accessors. Rows are keyed by company
 * number plus document number. The two lifecycle overrides fill the audit data. An insert sets the
 * company, creator, updater, both timestamps and a fresh update GUID from the calling handle. An
 * update refreshes only the updater and the update time. Callers therefore supply the business
 * fields, and any company or audit value they set before an insert is overwritten.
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
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * EntityKey names the same CorpNo_ and TBNo_ pair that the unique CorpNo_ index enforces, so a
 * document number can repeat only under different companies. CorpNo__2 leads with company and
 * date, which serves date-range listings per company, optionally narrowed by TB_.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "TranD2H", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
		@Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_"),
		@Index(name = "CorpNo_ManageNo", columnList = "CorpNo_,ManageNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品拆装单-单头")
@LastModified(name = "王明", date = "2023-10-18")
public class Trand2h extends CustomEntity {
	// Database-generated surrogate key; the PRIMARY index makes it unique on its own, but it plays
	// no part in the entity key.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	@Column(name = "单据ID", length = 38, nullable = false)
	private String ID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "系统单别", length = 4, nullable = false)
	private String TB_;
	@Column(name = "异动单号", length = 20, nullable = false)
	private String TBNo_;
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	@Column(name = "部门代码", length = 28, nullable = false)
	private String DeptCode_;
	@Column(name = "经手人", length = 10)
	private String SalesCode_;
	@Column(name = "自定义编号", length = 30)
	private String ManageNo_;
	// By its label WHCode0_ is the issuing warehouse and WHCode1_ the receiving warehouse, and
	// both are required.
	@Column(name = "发货仓库", length = 10, nullable = false)
	private String WHCode0_;
	@Column(name = "入货仓库", length = 10, nullable = false)
	private String WHCode1_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer Status_;
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	// Describe gives 0 as the column default, so a new document starts with no recorded prints.
	@Column(name = "打印次数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer PrintTimes_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	// Filled with a new GUID on insert and never touched by onUpdatePost, so later updates through
	// this class keep the same value.
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;
	@Column(name = "会计凭证单号", length = 20)
	private String ToAccNo_;
	// Defaults to 0 and sits beside ToAccNo_, the nullable accounting voucher number.
	@Column(name = "抛转否", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer ToAcc_;
	@Column(name = "同步时间", columnDefinition = "datetime")
	private Datetime SyncTime_;
	@Column(name = "同步结果", length = 255)
	private String SyncResult_;
	// The label defines 0 as waiting, 1 as synced and 2 as failed, so through the 0 default a new
	// row starts as waiting.
	@Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
	@Describe(def = "0")
	private Integer SyncStatus_;
	@Column(name = "成本中心", length = 10)
	private String CostCorpNo_;
	// The default is a MySQL bit literal, b'0', which reads back as false for this Boolean.
	@Column(name = "是否进行成本审核", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean ToCost_;

	@Override
	public void onInsertPost(IHandle handle) {
		// The base hook runs first, so the assignments below replace anything it set on the same
		// fields.
		super.onInsertPost(handle);
		// Creation and update times start equal apart from the instant between the two calls; only
		// the update time changes later.
		setAppDate_(new Datetime());
		setUpdateDate_(new Datetime());
		// Company and users always come from the handle here, replacing whatever the caller set.
		setCorpNo_(handle.getCorpNo());
		setAppUser_(handle.getUserCode());
		setUpdateUser_(handle.getUserCode());
		setUpdateKey_(Utils.newGuid());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// Only the updater and the update time change; the company, the creator, the creation time
		// and UpdateKey_ are not touched.
		super.onUpdatePost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getID_() {
		return ID_;
	}

	public void setID_(String ID_) {
		this.ID_ = ID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	// A value set here before an insert is replaced by handle.getCorpNo() in onInsertPost.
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

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public String getSalesCode_() {
		return SalesCode_;
	}

	public void setSalesCode_(String salesCode_) {
		SalesCode_ = salesCode_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
	}

	public String getWHCode0_() {
		return WHCode0_;
	}

	public void setWHCode0_(String WHCode0_) {
		this.WHCode0_ = WHCode0_;
	}

	public String getWHCode1_() {
		return WHCode1_;
	}

	public void setWHCode1_(String WHCode1_) {
		this.WHCode1_ = WHCode1_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Integer getStatus_() {
		return Status_;
	}

	public void setStatus_(Integer status_) {
		Status_ = status_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Integer getPrintTimes_() {
		return PrintTimes_;
	}

	public void setPrintTimes_(Integer printTimes_) {
		PrintTimes_ = printTimes_;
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

	// onInsertPost overwrites this with a new GUID, and onUpdatePost never calls it.
	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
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

	// Returns the wrapper, so the result is null until a value is set or loaded, and unboxing it
	// straight into a boolean would then throw.
	public Boolean getToCost_() {
		return ToCost_;
	}

	public void setToCost_(Boolean toCost_) {
		ToCost_ = toCost_;
	}

}
