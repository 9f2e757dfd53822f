/*
 * Maps one row of the p_manage_persons table, which links a site code to an administrator through
 * phone number and user code, with an enabled flag and a remark. Rows are unique by UID_ and by
 * company, code and phone together. Three nested subclasses give extra lookup keys on user code,
 * code, or both. The insert hook sets the company, audit columns and enabled flag from the handle,
 * and the update hook refreshes only the update columns.
 */
package site.obvoro.space.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_", "manage_phone_" })
@Table(name = ManagePersonsEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_code_phone", columnList = "corp_no_,code_,manage_phone_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("场地码管理人员表")
@LastModified(name = "王小明", date = "2023-11-14")
public class ManagePersonsEntity extends CustomEntity {
	public static final String TABLE = "p_manage_persons";

	@Id
	@GeneratedValue
	@Column(length = 11, nullable = false, name = "主键ID")
	private Integer UID_;

	@Column(length = 10, nullable = false, name = "公司别")
	private String corp_no_;

	@Column(length = 30, nullable = false, name = "场地码编号")
	private String code_;

	@Column(length = 10, name = "管理员姓名")
	private String manage_name_;
	// Required, unlike manage_name_, because it is part of the uk_corp_code_phone unique key: one
	// phone can appear once per code within a company.
	@Column(length = 20, nullable = false, name = "手机号")
	private String manage_phone_;

	@Column(length = 10, nullable = false, name = "用户代码")
	private String user_code_;

	// Stored as a nullable Boolean object although the column is not nullable; onInsertPost sets
	// it to true.
	@Column(length = 1, nullable = false, name = "是否启用")
	private Boolean status_;

	@Column(length = 100, name = "备注")
	private String remark_;

	// 更新人员
	@Column(length = 10, nullable = false, name = "更新人员")
	private String update_user_;

	// 更新时间
	@Column(columnDefinition = "datetime", nullable = false, name = "更新时间")
	private Datetime update_time_;

	// 创建人员
	@Column(length = 10, nullable = false, name = "创建人员")
	private String create_user_;

	// 创建时间
	@Column(columnDefinition = "datetime", nullable = false, name = "创建时间")
	private Datetime create_time_;

	// 行版本号
	@Column(length = 11, nullable = false, name = "版本号")
	@Version
	private Integer version_;

	// Each of the three subclasses adds no columns and differs only in its EntityKey, giving
	// lookups by user_code_, by code_, or by code_ with user_code_.
	@EntityKey(fields = { "user_code_" })
	public static class IX_User_Code_ extends ManagePersonsEntity {
	}

	@EntityKey(fields = { "code_" })
	public static class IX_Code_ extends ManagePersonsEntity {
	}

	@EntityKey(fields = { "code_", "user_code_" })
	public static class IX_Code_UserCode_ extends ManagePersonsEntity {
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

	public String getManage_phone_() {
		return manage_phone_;
	}

	public void setManage_phone_(String manage_phone_) {
		this.manage_phone_ = manage_phone_;
	}

	public String getUser_code_() {
		return user_code_;
	}

	public void setUser_code_(String user_code_) {
		this.user_code_ = user_code_;
	}

	// Unboxes the Boolean field, so it throws NullPointerException if status_ has not been set or
	// loaded yet.
	public boolean isStatus_() {
		return status_;
	}

	public void setStatus_(boolean status_) {
		this.status_ = status_;
	}

	public Optional<String> getRemark_() {
		return Optional.ofNullable(remark_);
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

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	public String getManage_name_() {
		return manage_name_;
	}

	public void setManage_name_(String manage_name_) {
		this.manage_name_ = manage_name_;
	}

	// Any company or status set by the caller before insert is overwritten: corp_no_ comes from
	// the handle and status_ is forced to true. The create and update columns both take the
	// current time and the handle's user code.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// 添加默认值
		setCorp_no_(handle.getCorpNo());
		setCreate_time_(new Datetime());
		setCreate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setStatus_(true);

	}

	// Calls the parent hook first, then stamps only the update columns; the creator, creation time
	// and company keep their inserted values.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}
}
