/*
 * Maps the whaccess table, a registry that grants a user access to a warehouse code within a
 * company, with audit fields for who created and last updated each grant. The unique (CorpNo_,
 * UserCode_, CWCode_) index allows one row per user per warehouse. A grant exists only as the
 * presence of that row, since there is no flag or level column.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * Inserting a second row for the same company, user and warehouse violates IX_WHAccess_0, so
 * adding an existing grant fails instead of creating a duplicate.
 */
@Entity
@Table(name = "whaccess", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_WHAccess_0", columnList = "CorpNo_,UserCode_,CWCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Component
@Description("库别权限管控登记表")
public class Whaccess extends CustomEntity {
	// 主键UID
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	// The four audit fields below are NOT NULL and this class has no insert hook, so they must be
	// set before saving. UserCode_ is capped at 10 characters, the same as the audit user fields.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 用户账号
	@Column(name = "用户账号", length = 10, nullable = false)
	private String UserCode_;
	// 仓别
	@Column(name = "仓别", length = 10, nullable = false)
	private String CWCode_;
	// 更新时间
	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;
	// 更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	// 建档时间
	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;
	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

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

	public String getUserCode_() {
		return UserCode_;
	}

	public void setUserCode_(String userCode_) {
		UserCode_ = userCode_;
	}

	public String getCWCode_() {
		return CWCode_;
	}

	public void setCWCode_(String cWCode_) {
		CWCode_ = cWCode_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		AppUser_ = appUser_;
	}

}
