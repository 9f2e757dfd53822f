/*
 * Maps one row of ac_accounting_item, a company's list of project codes, each with a name, a usage
 * state and a remark. On insert the hook stamps both the created and the update user and time from
 * the handle; on update only the update pair changes. Lookups key on company plus code, and
 * index1_ over those columns is not declared unique.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Table(name = AccountingItemEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "index1_", columnList = "corp_no_,code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("项目代码表")
public class AccountingItemEntity extends CustomEntity {
	public static final String Table = "ac_accounting_item";
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "项目代码", length = 10, nullable = false)
	private String code_;
	@Column(name = "项目名称", length = 30, nullable = false)
	private String name_;
	// Unlike the other columns, used_ carries no nullable flag, and its default is written as
	// b'0'. The Java field stays null until set, and no hook here fills it.
	@Column(name = "使用否", length = 11)
	@Describe(def = "b'0'")
	private ItemUsedEnum used_;
	// remark_ is declared not nullable, and neither hook fills it, so its value must come from the
	// caller.
	@Column(name = "备注", length = 100, nullable = false)
	private String remark_;
	@Column(name = "更新人员", length = 100, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String created_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime created_time_;

	// Three states: not used, in use and stopped. The Obj entity has its own enum with the same
	// constants, so the two are separate types and cannot be used in place of each other.
	public enum ItemUsedEnum {
		未使用, 使用中, 已停用;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		// Base handling runs first, then the created and update stamps, both from the same user
		// code; each stamp gets its own Datetime.
		super.onInsertPost(handle);

		setCreated_time_(new Datetime());
		setCreated_user_(handle.getUserCode());

		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// The created fields are left as loaded, so an update never changes who created the row or
		// when.
		super.onUpdatePost(handle);

		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public ItemUsedEnum getUsed_() {
		return used_;
	}

	public void setUsed_(ItemUsedEnum used_) {
		this.used_ = used_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
	}

	public String getCreated_user_() {
		return created_user_;
	}

	public void setCreated_user_(String created_user_) {
		this.created_user_ = created_user_;
	}

	public Datetime getCreated_time_() {
		return created_time_;
	}

	public void setCreated_time_(Datetime created_time_) {
		this.created_time_ = created_time_;
	}

}
