/*
 * Maps t_role_menu, which records the menu modules granted to each role. The entity key is
 * RoleCode_ plus MenuCode_, marked as a small table. The insert hook fills the company and audit
 * columns, so callers set only the role and menu codes before saving.
 */
package site.obvoro.common.admin.entity;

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

@Component
@Entity
@EntityKey(fields = { "RoleCode_", "MenuCode_" }, smallTable = true)
@Table(name = "t_role_menu", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,IndustryCode_,RoleCode_,MenuCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("角色模组授权表")
public class RoleModuleEntity extends CustomEntity {
	public static final String Table = "t_role_menu";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	// Forms the entity key together with MenuCode_. The key leaves out CorpNo_, which the insert
	// hook pins to one value anyway.
	@Column(name = "角色代码", length = 30, nullable = false)
	private String RoleCode_;

	@Column(name = "MC菜单(模组)", length = 30, nullable = false)
	private String MenuCode_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Only an insert hook is defined, so AppUser_ and AppDate_ record who created the row and
	// when, and this class never refreshes them on update.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// Always the fixed "000000" rather than handle.getCorpNo(), so every row inserted through
		// this hook carries the same company number regardless of the caller's session.
		this.setCorpNo_("000000");
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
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

	public String getRoleCode_() {
		return RoleCode_;
	}

	public void setRoleCode_(String roleCode_) {
		RoleCode_ = roleCode_;
	}

	public String getMenuCode_() {
		return MenuCode_;
	}

	public void setMenuCode_(String menuCode_) {
		MenuCode_ = menuCode_;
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
