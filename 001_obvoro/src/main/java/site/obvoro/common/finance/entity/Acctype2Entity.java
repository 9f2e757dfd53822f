/*
 * Maps one row of AccType2, an account in a company's chart of accounts. Each row is unique by
 * company and account code and points to its parent through PCode_, which is indexed with the
 * company for finding sub-accounts. getHistoryLogger supplies a SystemHistoryLog of type 会计总帐 for
 * the fields marked History, with Code_ and Name_ flagged as master. The insert hook forces the
 * company, the enabled flag and the audit columns from the handle, and fills Level_ and Children_
 * when they are null. The update hook refuses a change of company before refreshing the audit
 * columns. objTypeMap is a shared, ordered lookup from object type codes to display names.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.mis.other.HistoryType;
import site.obvoro.mis.other.SystemHistoryLog;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "AccType2", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true),
		@Index(name = "IX_AccType2_1", columnList = "CorpNo_,PCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("二级会计科目表")
@LastModified(name = "李明", date = "2023-12-13")
public class Acctype2Entity extends CustomEntity {

	// Filled once in the static block below; LinkedHashMap keeps insertion order, so iteration
	// yields -1 first, then the ObjTypeEnum ordinals in declaration order, then -2 and finally -3.
	public static final Map<String, String> objTypeMap = new LinkedHashMap<>();

	static {
		// The -1 key maps to an empty label and comes first in iteration.
		objTypeMap.put("-1", "");
		// Each enum constant is keyed by its ordinal as text, so the first constant becomes "0"
		// and the second "1"; reordering the enum constants changes which name each key maps to.
		for (AccountingObjEntity.ObjTypeEnum item : AccountingObjEntity.ObjTypeEnum.values()) {
			objTypeMap.put(String.valueOf(item.ordinal()), item.name());
		}
		// The extra keys are negative, so they cannot collide with enum ordinals, which start at
		// 0. 全部 is a compile-time constant, so reading it here works even though it is declared
		// further down.
		objTypeMap.put("-2", "项目");

		// 自定义控制项
		objTypeMap.put(String.valueOf(Acctype2Entity.全部), "全部");
	}

	public static enum AccPageFormatEnum {
		金额式, 数量金额式
	}

	// Generated surrogate key; EntityKey identifies and caches rows in Redis by company and code
	// instead.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", nullable = false, length = 10)
	private Integer UID_;
	@Column(name = "企业编号", nullable = false, length = 10)
	private String CorpNo_;
	// Code_ and Name_ are the History master fields; the unique CorpNo_Code index rejects a second
	// account with the same code in one company.
	@Column(name = "科目代码", nullable = false, length = 30)
	@History(master = true)
	private String Code_;
	@Column(name = "科目名称", nullable = false, length = 50)
	@History(master = true)
	private String Name_;
	// Defaults to 1 through Describe, and again in onInsertPost when left null.
	@Column(name = "层级", nullable = false, length = 11)
	@Describe(def = "1")
	private Integer Level_;
	@Column(name = "科目类别", nullable = false, length = 11)
	private Integer Type_;
	@Column(name = "科目属性", nullable = false, length = 30)
	private String AccAttribute_;
	// Parent account code; it is not null and is indexed together with CorpNo_ in IX_AccType2_1,
	// so the sub-accounts of one parent can be looked up.
	@Column(name = "上级科目", nullable = false, length = 30)
	private String PCode_;
	@Column(name = "全称", length = 100)
	private String PName_;
	// Uses the same convention as AccCodeItem.Dr and Cr: false means debit, true means credit.
	@Column(name = "借贷方向", nullable = false, length = 1)
	@History
	private Boolean DrCr_;
	@Column(name = "备注", length = 50)
	private String Remark_;
	@Column(name = "损益科目", nullable = false, length = 1)
	@History
	private Boolean PLAcc_;
	@Column(name = "结转科目", nullable = false, length = 1)
	@History
	private Boolean COSub_;
	@Column(name = "内置科目", nullable = false, length = 1)
	private Boolean BuiltSub_;
	@Column(name = "对象代码", length = 30)
	private String ObjCode_;
	@Column(name = "对象类型", length = 11)
	private Integer ObjType_;
	// AssistControl_ and the per-party 核算 flags below all default to 0 and are marked History.
	@Column(name = "辅助核算管控", length = 1)
	@Describe(def = "0")
	@History
	private Boolean AssistControl_;
	@Column(name="客户核算",length = 1)
	@Describe(def = "0")
	@History
	private Boolean CusCalculate_;
	@Column(name="供应商核算",length = 1)
	@Describe(def = "0")
	@History
	private Boolean SupCalculate_;
	@Column(name="银行核算",length = 1)
	@Describe(def = "0")
	@History
	private Boolean BankCalculate_;
	@Column(name="部门核算",length = 1)
	@Describe(def = "0")
	@History
	private Boolean DeptCalculate_;

	@Column(name="员工核算",length=1)
	@Describe(def = "0")
	@History
	private Boolean HrCalculate_;
	@Column(name="项目核算",length=1)
	@Describe(def = "0")
	@History
	private Boolean ItemCalculate_;

	// Sentinel code stored under the 全部 label in objTypeMap; -3 stays clear of the enum ordinals
	// and of the -1 and -2 keys.
	public static final int 全部 = -3;
	// Defaults to 0 through Describe, and in onInsertPost when null.
	@Column(name = "内置科目", nullable = false, length = 11)
	@Describe(def = "0")
	@History
	private Integer Children_;
	// Forced to true on every insert whatever the caller set, so only an update can store false.
	@Column(name = "启用否（0未启用 1已启用）", length = 1)
	@Describe(def = "1")
	@History
	private Boolean Enable_;
	@Column(name = "账页格式", length = 11)
	private AccPageFormatEnum AccPageFormat_;
	@Column(name = "修改人员", nullable = false, length = 10)
	private String UpdateUser_;
	@Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	@Column(name = "更新ID", nullable = false, length = 38)
	private String UpdateKey_;

	// Builds a new SystemHistoryLog, tagged 会计总帐, on every call.
	public HistoryLoggerImpl getHistoryLogger() {
		return new SystemHistoryLog(HistoryType.会计总帐);
	}

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// Overwrites CorpNo_ with the handle's company, so an account is always created under the
		// caller's company, whatever was set before.
		this.setCorpNo_(handle.getCorpNo());
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setEnable_(true);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setUpdateKey_(Utils.newGuid());
		// The null checks keep explicitly set values: a caller that sets Level_ to 2 keeps 2,
		// while one that leaves it unset gets 1. Children_ likewise falls back to 0.
		if (this.Children_ == null) {
			this.Children_ = 0;
		}
		if (this.Level_ == null) {
			this.Level_ = 1;
		}
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// Rejects the save when the entity's company differs from the handle's, for example handle
		// company A against CorpNo_ B. A null CorpNo_ also fails, because equals(null) returns
		// false. The audit stamps below are only set once this check passes.
		if (!handle.getCorpNo().equals(CorpNo_)) {
			throw new RuntimeException("不允许变更公司别");
		}
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setUpdateKey_(Utils.newGuid());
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

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	public String getName_() {
		return Name_;
	}

	public void setName_(String name_) {
		Name_ = name_;
	}

	public Integer getLevel_() {
		return Level_;
	}

	public void setLevel_(Integer level_) {
		Level_ = level_;
	}

	public Integer getType_() {
		return Type_;
	}

	public void setType_(Integer type_) {
		Type_ = type_;
	}

	public String getPCode_() {
		return PCode_;
	}

	public void setPCode_(String pCode_) {
		PCode_ = pCode_;
	}

	public String getPName_() {
		return PName_;
	}

	public void setPName_(String pName_) {
		PName_ = pName_;
	}

	public Boolean getDrCr_() {
		return DrCr_;
	}

	public void setDrCr_(Boolean drCr_) {
		DrCr_ = drCr_;
	}

	public String getAccAttribute_() {
		return AccAttribute_;
	}

	public void setAccAttribute_(String accAttribute_) {
		AccAttribute_ = accAttribute_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Boolean getPLAcc_() {
		return PLAcc_;
	}

	public void setPLAcc_(Boolean pLAcc_) {
		PLAcc_ = pLAcc_;
	}

	public Boolean getCOSub_() {
		return COSub_;
	}

	public void setCOSub_(Boolean cOSub_) {
		COSub_ = cOSub_;
	}

	public Boolean getBuiltSub_() {
		return BuiltSub_;
	}

	public void setBuiltSub_(Boolean builtSub_) {
		BuiltSub_ = builtSub_;
	}

	public String getObjCode_() {
		return ObjCode_;
	}

	public void setObjCode_(String objCode_) {
		ObjCode_ = objCode_;
	}

	public Integer getObjType_() {
		return ObjType_;
	}

	public void setObjType_(Integer objType_) {
		ObjType_ = objType_;
	}

	public Boolean getAssistControl_() {
		return AssistControl_;
	}

	public void setAssistControl_(Boolean assistControl_) {
		AssistControl_ = assistControl_;
	}

	public Integer getChildren_() {
		return Children_;
	}

	public void setChildren_(Integer children_) {
		Children_ = children_;
	}

	public Boolean getEnable_() {
		return Enable_;
	}

	public void setEnable_(Boolean enable_) {
		Enable_ = enable_;
	}

	public AccPageFormatEnum getAccPageFormat_() {
		return AccPageFormat_;
	}

	public void setAccPageFormat_(AccPageFormatEnum accPageFormat_) {
		AccPageFormat_ = accPageFormat_;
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

	public Boolean getCusCalculate_() {
		return CusCalculate_;
	}

	public void setCusCalculate_(Boolean cusCalculate_) {
		CusCalculate_ = cusCalculate_;
	}

	public Boolean getSupCalculate_() {
		return SupCalculate_;
	}

	public void setSupCalculate_(Boolean supCalculate_) {
		SupCalculate_ = supCalculate_;
	}

	public Boolean getBankCalculate_() {
		return BankCalculate_;
	}

	public void setBankCalculate_(Boolean bankCalculate_) {
		BankCalculate_ = bankCalculate_;
	}

	public Boolean getDeptCalculate_() {
		return DeptCalculate_;
	}

	public void setDeptCalculate_(Boolean deptCalculate_) {
		DeptCalculate_ = deptCalculate_;
	}

	public Boolean getHrCalculate_() {
		return HrCalculate_;
	}

	public void setHrCalculate_(Boolean hrCalculate_) {
		HrCalculate_ = hrCalculate_;
	}

	public Boolean getItemCalculate_() {
		return ItemCalculate_;
	}

	public void setItemCalculate_(Boolean itemCalculate_) {
		ItemCalculate_ = itemCalculate_;
	}


}
