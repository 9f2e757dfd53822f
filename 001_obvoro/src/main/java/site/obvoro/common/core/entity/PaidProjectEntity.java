/*
 * Defines one entry of the receivable/payable summary table paidproject. An entry is identified
 * within a company by Code_, and @EntityKey caches the table in Redis as a small table under that
 * company-and-code key. Each entry carries flags for whether it applies to receivables, payables
 * or both, and whether it is built in, a default or an offset entry. Two hooks maintain the audit
 * columns. Inserting stamps both the UpdateUser_/UpdateDate_ pair and the AppUser_/AppDate_ pair.
 * Updating refreshes only the UpdateUser_/UpdateDate_ pair, so AppUser_ and AppDate_ keep their
 * insert values.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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
 * The unique index on CorpNo_ and Code_ makes the database reject a second entry with the same
 * code in the same company. Codes may repeat across companies.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "paidproject", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
				@Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("应收应付摘要表")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class PaidProjectEntity extends CustomEntity {
	// The key is generated on insert; lookups go through the company and code key instead.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;

	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;

	// It_ is non-null, and neither hook fills it, so callers must supply it on every insert.
	@Column(name = "序", length = 11, nullable = false)
	private Integer It_;

	@Column(name = "项目代码", length = 10, nullable = false)
	private String Code_;

	@Column(name = "项目名称", length = 30, nullable = false)
	private String Name_;

	@Column(name = "备注", length = 100)
	private String Remark_;

	// These flags are length-1 Boolean columns. EnableAR_, EnableAP_ and System_ have no default
	// and must be set. IsDefault_ and Offset_ default to b'0', the MySQL bit literal for false.
	@Column(name = "应收", length = 1, nullable = false)
	private Boolean EnableAR_;

	@Column(name = "应付", length = 1, nullable = false)
	private Boolean EnableAP_;

	@Column(name = "分组", length = 30)
	private String Group_;

	@Column(name = "系统内置", length = 1, nullable = false)
	private Boolean System_;

	@Column(name = "默认摘要", length = 1)
	@Describe(def = "b'0'")
	private Boolean IsDefault_;

	@Column(name = "冲抵账款", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean Offset_;

	// The UpdateUser_/UpdateDate_ pair is rewritten by both hooks. The AppUser_/AppDate_ pair is
	// written only on insert.
	@Column(name = "建档人", length = 10, nullable = false)
	private String UpdateUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "更新人", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// After the base hook, this stamps both user columns with the handle's user code. The two
	// dates come from separate new Datetime objects, so they can differ slightly.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setAppUser_(handle.getUserCode());
		setAppDate_(new Datetime());
	}

	// Only the UpdateUser_ and UpdateDate_ columns change here; AppUser_, AppDate_ and CorpNo_
	// stay as they were.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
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

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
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

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Boolean getEnableAR_() {
		return EnableAR_;
	}

	public void setEnableAR_(Boolean enableAR_) {
		EnableAR_ = enableAR_;
	}

	public Boolean getEnableAP_() {
		return EnableAP_;
	}

	public void setEnableAP_(Boolean enableAP_) {
		EnableAP_ = enableAP_;
	}

	public String getGroup_() {
		return Group_;
	}

	public void setGroup_(String group_) {
		Group_ = group_;
	}

	public Boolean getSystem_() {
		return System_;
	}

	public void setSystem_(Boolean system_) {
		System_ = system_;
	}

	// getDefault_/setDefault_ and getIsDefault_/setIsDefault_ both read and write IsDefault_. A
	// change made through either pair is visible through the other.
	public Boolean getDefault_() {
		return IsDefault_;
	}

	public void setDefault_(Boolean default_) {
		IsDefault_ = default_;
	}

	public Boolean getIsDefault_() {
		return IsDefault_;
	}

	public void setIsDefault_(Boolean isDefault_) {
		IsDefault_ = isDefault_;
	}

	// Offset_ is a plain flag; no code here acts on it when amounts are posted.
	public Boolean getOffset_() {
		return Offset_;
	}

	public void setOffset_(Boolean offset_) {
		Offset_ = offset_;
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

}
