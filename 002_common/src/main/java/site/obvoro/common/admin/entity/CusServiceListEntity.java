/*
 * Maps the customer-service staff table cusservicelist, with one row per unique Code_; Code_ is
 * the entity key and the cache level is Redis. On insert, the hook stamps both the creating pair
 * (AppUser_, AppDate_) and the updating pair (UpdateUser_, UpdateDate_) from the handle's user
 * code and the current time. On update, only the updating pair changes. All other fields are plain
 * accessors that callers fill.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 客服人员表
 */
@Component
@Entity
@EntityKey(fields = { "Code_", }, cache = CacheLevelEnum.Redis)
@Table(name = "cusservicelist", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Code_", columnList = "Code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("客服人员列表")
public class CusServiceListEntity extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 10)
	private Integer UID_;

	// Unique under the Code_ index and the only entity key field, so it must be set before saving
	// and cannot repeat across rows.
	@Column(name = "客服代码", nullable = false, length = 10)
	private String Code_;

	@Column(name = "客服名称", nullable = false, length = 30)
	private String Name_;

	@Column(name = "Email_", nullable = true, length = 50)
	private String Email_;

	@Column(name = "客服电话", nullable = true, length = 50)
	private String Tel_;

	// Declared non-null but filled by neither hook, so the caller supplies it on every insert.
	@Column(name = "机器码", nullable = false, length = 50)
	private String MachineCode_;

	@Column(name = "更新人员", nullable = false, length = 10)
	private String UpdateUser_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setAppUser_(handle.getUserCode());
		// AppDate_ and UpdateDate_ come from two separate Datetime objects, so on insert they can
		// differ by the time that passes between the calls.
		setAppDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// AppUser_ and AppDate_ are left as they were at insert time.
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		this.UID_ = uID_;
	}

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		this.Code_ = code_;
	}

	public String getName_() {
		return Name_;
	}

	public void setName_(String name_) {
		this.Name_ = name_;
	}

	public String getEmail_() {
		return Email_;
	}

	public void setEmail_(String email_) {
		this.Email_ = email_;
	}

	public String getTel_() {
		return Tel_;
	}

	public void setTel_(String tel_) {
		this.Tel_ = tel_;
	}

	public String getMachineCode_() {
		return MachineCode_;
	}

	public void setMachineCode_(String machineCode_) {
		this.MachineCode_ = machineCode_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		this.UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		this.UpdateDate_ = updateDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		this.AppUser_ = appUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		this.AppDate_ = appDate_;
	}

}
