/*
 * Maps one education record for an employee: attendance dates, school name and address,
 * department, major, and whether proof was supplied. The record is identified by company and staff
 * code. Index1 on those two columns is not unique, so an employee can have several rows, each with
 * its own generated UID_. The insert hook sets the company code and both audit pairs from the
 * session handle, and the update hook refreshes only the updater pair.
 */
package site.obvoro.common.hr.entity;

import cn.cerc.db.core.CacheLevelEnum;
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
@EntityKey(corpNo = true, fields = { "CorpNo_", "Code_" }, cache = CacheLevelEnum.Redis)
@Table(name = PhrEducationEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1", columnList = "CorpNo_,Code_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("员工教育经历登记表")
public class PhrEducationEntity extends CustomEntity {
	public static final String Table = "p_hr_education";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "员工工号", length = 10, nullable = false)
	private String Code_;
	// Both EnterDate_ and LeaveDate_ are required. Nothing in this class checks that the leave
	// date falls after the enter date.
	@Column(name = "入校日期", nullable = false, columnDefinition = "datetime")
	private Datetime EnterDate_;
	@Column(name = "离校日期", nullable = false, columnDefinition = "datetime")
	private Datetime LeaveDate_;
	// The school, address, department and major columns are each capped at 30 characters and
	// non-null. Longer text has to be shortened by the caller, and a missing value cannot be saved
	// as null.
	@Column(name = "学校名称", length = 30, nullable = false)
	private String SchoolName_;
	@Column(name = "学校地址", length = 30, nullable = false)
	private String SchoolAddress_;
	@Column(name = "科系", length = 30, nullable = false)
	private String Department_;
	@Column(name = "专业", length = 30, nullable = false)
	private String Major_;
	// Prove_ is a one-bit column whose declared database default is b'0', meaning false. The Java
	// field itself starts as null until it is set.
	@Column(name = "证明否", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean Prove_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorpNo_(handle.getCorpNo());
		this.setAppUser_(handle.getUserCode());
		this.setUpdateUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setUpdateDate_(new Datetime());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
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

	public Datetime getEnterDate_() {
		return EnterDate_;
	}

	public void setEnterDate_(Datetime enterDate_) {
		EnterDate_ = enterDate_;
	}

	public Datetime getLeaveDate_() {
		return LeaveDate_;
	}

	public void setLeaveDate_(Datetime leaveDate_) {
		LeaveDate_ = leaveDate_;
	}

	public String getSchoolName_() {
		return SchoolName_;
	}

	public void setSchoolName_(String schoolName_) {
		SchoolName_ = schoolName_;
	}

	public String getSchoolAddress_() {
		return SchoolAddress_;
	}

	public void setSchoolAddress_(String schoolAddress_) {
		SchoolAddress_ = schoolAddress_;
	}

	public String getDepartment_() {
		return Department_;
	}

	public void setDepartment_(String department_) {
		Department_ = department_;
	}

	public String getMajor_() {
		return Major_;
	}

	public void setMajor_(String major_) {
		Major_ = major_;
	}

	public Boolean getProve_() {
		return Prove_;
	}

	public void setProve_(Boolean prove_) {
		Prove_ = prove_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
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
