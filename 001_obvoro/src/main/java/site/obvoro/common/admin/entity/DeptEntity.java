/*
 * Maps the company-scoped department table "dept", whose rows are identified by CorpNo_ plus Code_
 * (both unique together) and also carry a generated UID_. Before a row is inserted, onInsertPost
 * stamps the company, creator, updater, both timestamps and a fresh GUID update key from the
 * handle, and fills Amount_ and Disable_ when they are null. Before an update, onUpdatePost
 * refreshes only the updater, update time and key, so the creation data stays as first written.
 * Code_, Name_ and Disable_ are marked @History, and getHistoryLogger supplies the logger for
 * those changes.
 */
package site.obvoro.common.admin.entity;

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

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.mis.other.HistoryType;
import site.obvoro.mis.other.SystemHistoryLog;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "dept", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "PK_Dept", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("部门基本资料维护")
@LastModified(name = "赵一", date = "2024-01-26")
public class DeptEntity extends CustomEntity {

	// Same string as the @Table name; keep the two in step if the table is ever renamed.
	public static final String Table = "dept";

	// The generated UID_ has its own unique index but is not part of the entity key, which is
	// CorpNo_ plus Code_.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "部门代码", length = 28, nullable = false)
	@History(master = true)
	private String Code_;
	@Column(name = "部门名称", length = 30)
	@History(master = true)
	private String Name_;
	// The declared default holds two positions separated by a comma; getPositions_ returns an
	// empty Optional while the field is null.
	@Column(name = "部门职务", length = 100, nullable = true)
	@Describe(def = "主管,员工")
	private String Positions_;
	// The column is not nullable, so onInsertPost replaces a null amount with 0.0 before the row
	// is written.
	@Column(name = "在制金额", precision = 18, scale = 6, nullable = false)
	private Double Amount_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	@Column(name = "对象代码", length = 10)
	private String ObjCode_;
	@Column(name = "外发否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Depute_;
	// Disable_ is tracked by @History without master = true, unlike Code_ and Name_; onInsertPost
	// turns a null here into false.
	@Column(name = "停用否", length = 1, nullable = false)
	@Describe(def = "0")
	@History
	private Boolean Disable_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	// A new GUID is written on every insert and every update, so the value differs after each
	// save.
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;
	@Column(name = "效率系数", length = 4, nullable = true)
	private Double EfficiencyCoefficient_;
	@Column(name = "负责人帐号", length = 10)
	private String Assignee_;

	public enum AffiliatedType {
		自营 , 托管 , 挂靠
	}

	@Override
	public void onInsertPost(IHandle handle) {
		// The parent hook runs first, so the stamps below overwrite anything it set on these
		// fields.
		super.onInsertPost(handle);
		// The company always comes from the handle, replacing any CorpNo_ the caller put on the
		// entity.
		setCorpNo_(handle.getCorpNo());
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setAppUser_(handle.getUserCode());
		setAppDate_(new Datetime());
		setUpdateKey_(Utils.newGuid());
		// Only null values are defaulted, so an amount the caller set, e.g. 5.0, is kept, while
		// null becomes 0.0.
		if (this.getAmount_() == null) {
			this.setAmount_(0.0D);
		}
		// Same rule as the amount: an explicit true or false is kept, and only null becomes false.
		if (this.getDisable_() == null) {
			this.setDisable_(false);
		}
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// CorpNo_, AppUser_ and AppDate_ are not touched here, so the company and creation data
		// stay as they were at insert.
		super.onUpdatePost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setUpdateKey_(Utils.newGuid());
	}

	// Builds a new SystemHistoryLog on each call, tagged HistoryType.人资管理, for the fields marked
	// @History above.
	public HistoryLoggerImpl getHistoryLogger() {
		return new SystemHistoryLog(HistoryType.人资管理);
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

	public Optional<String> getPositions_() {
		return Optional.ofNullable(Positions_);
	}

	public void setPositions_(String positions_) {
		Positions_ = positions_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getObjCode_() {
		return ObjCode_;
	}

	public void setObjCode_(String objCode_) {
		ObjCode_ = objCode_;
	}

	public Boolean getDepute_() {
		return Depute_;
	}

	public void setDepute_(Boolean depute_) {
		Depute_ = depute_;
	}

	public Boolean getDisable_() {
		return Disable_;
	}

	public void setDisable_(Boolean disable_) {
		Disable_ = disable_;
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

	public Double getEfficiencyCoefficient_() {
		return EfficiencyCoefficient_;
	}

	public void setEfficiencyCoefficient_(Double efficiencyCoefficient_) {
		EfficiencyCoefficient_ = efficiencyCoefficient_;
	}

	// Wraps the account in Optional, so a department with no assignee yields Optional.empty()
	// rather than null.
	public Optional<String> getAssignee_() {
		return Optional.ofNullable(Assignee_);
	}

	public void setAssignee_(String assignee_) {
		Assignee_ = assignee_;
	}
}
