/*
 * Maps one header row of the MySQL table applyh to a Spring-managed entity holding the request
 * number, status, date, remark and audit users and dates. It overrides no lifecycle hook, so
 * unlike Apdepth nothing in the class fills the company or audit fields; all values arrive through
 * the setters.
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
 * The only declared index is the unique PRIMARY on UID_, and there is no EntityKey. Uniqueness of
 * CorpNo_ + TBNo_ is therefore not enforced by anything declared here.
 */
@Component
@Entity
@Table(name = "applyh", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("备料分析申请-单头")
public class Applyh extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "申请单号", length = 20, nullable = false)
	private String TBNo_;
	// Status is a plain Integer here rather than the enum used by Apdepth, so any int value is
	// accepted. It is not null, so it must be set before saving.
	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer Status_;
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	@Column(name = "备注", length = 50)
	private String Remark_;
	// The four audit fields are all not null, and this class has no hook that stamps them. Each
	// insert must set updater, update date, creator and creation date explicitly, and each update
	// must refresh the first two itself.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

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

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String TBNo_) {
		this.TBNo_ = TBNo_;
	}

	public Integer getStatus_() {
		return Status_;
	}

	public void setStatus_(Integer status_) {
		Status_ = status_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime TBDate_) {
		this.TBDate_ = TBDate_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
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
