/*
 * Maps one row of the MySQL table aclockedset, holding per company and year-month three lock flags
 * and a cost warning flag. Each column has a plain getter and setter. The insert and update hooks
 * stamp the audit columns from the calling handle: creator and updater on insert, updater only on
 * update.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * The key CorpNo_ plus YM_ with corpNo true, backed by the unique index CorpNo_YM, allows at most
 * one row per company and year-month; a second insert for the same pair is rejected by the
 * database.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "YM_" }, corpNo = true)
@Table(name = "aclockedset", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_YM", columnList = "CorpNo_,YM_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("财务关账设置")
public class Aclockedset extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "企业代码", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "年月", length = 11, nullable = false)
	private Integer YM_;
	// All four flags are not null and neither hook sets them, so each must be given a value before
	// a row is inserted.
	@Column(name = "仓库关账", length = 1, nullable = false)
	private Boolean Locked_;
	@Column(name = "财务关帐", length = 1, nullable = false)
	private Boolean AcLocked_;
	@Column(name = "总账关帐", length = 1, nullable = false)
	private Boolean GaccLocked_;
	@Column(name = "成本警告(如锁定后又解锁，如未回算显示！提醒)", length = 1, nullable = false)
	private Boolean CostWarning_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Calls the base hook first, then records the handle's user code and the current time as both
	// creator and updater. The order of the four setters does not matter because none reads
	// another.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setAppDate_(new Datetime());
		this.setAppUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
	}

	// Refreshes only the updater pair after the base hook, leaving AppUser_ and AppDate_ as
	// stored.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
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

	public Integer getYM_() {
		return YM_;
	}

	public void setYM_(Integer YM_) {
		this.YM_ = YM_;
	}

	public Boolean getLocked_() {
		return Locked_;
	}

	public void setLocked_(Boolean locked_) {
		Locked_ = locked_;
	}

	public Boolean getAcLocked_() {
		return AcLocked_;
	}

	public void setAcLocked_(Boolean acLocked_) {
		AcLocked_ = acLocked_;
	}

	public Boolean getGaccLocked_() {
		return GaccLocked_;
	}

	public void setGaccLocked_(Boolean gaccLocked_) {
		GaccLocked_ = gaccLocked_;
	}

	public Boolean getCostWarning_() {
		return CostWarning_;
	}

	public void setCostWarning_(Boolean costWarning_) {
		CostWarning_ = costWarning_;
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
