/*
 * Maps one row of the MySQL table t_salary_dept_acc, which assigns accounting codes to one
 * department of a company. Each row names one debit account and six credit accounts, one for each
 * of pension, unemployment, medical, maternity, work injury and housing fund. Rows are keyed by
 * company and department code and cached in Redis. Only creation is audited: the insert hook
 * records the user and time, and the update hook adds nothing.
 */
package site.obvoro.common.hr.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.stereotype.Component;

/**
 * The unique Index1 on corp_no_ and dept_code_ matches the entity key, so a department has at most
 * one account mapping per company, and a second row for it is rejected.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "dept_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = SalaryDeptAccEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1", columnList = "corp_no_,dept_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class SalaryDeptAccEntity extends CustomEntity {
	public static final String Table = "t_salary_dept_acc";

	// 主键UID
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;

	// 部门代码
	@Column(name = "部门代码", length = 20, nullable = false)
	private String dept_code_;

	// 借方科目
	@Column(name = "借方科目", length = 30, nullable = false)
	private String dr_acc_code_;

	// 养老保险贷方科目
	@Column(name = "养老保险贷方科目", length = 30, nullable = false)
	private String cr_pension_code_;

	// 失业保险贷方科目
	@Column(name = "失业保险贷方科目", length = 30, nullable = false)
	private String cr_unemployment_code_;

	// 医疗保险贷方科目
	@Column(name = "医疗保险贷方科目", length = 30, nullable = false)
	private String cr_medical_code_;

	// 生育保险贷方科目
	@Column(name = "生育保险贷方科目", length = 30, nullable = false)
	private String cr_birth_code_;

	// 工伤险贷方科目
	@Column(name = "工伤险贷方科目", length = 30, nullable = false)
	private String cr_injury_code_;

	// 住房公积金贷方科目
	@Column(name = "住房公积金贷方科目", length = 30, nullable = false)
	private String cr_housing_code_;

	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String created_user_;

	// 建档时间
	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime created_time_;

	// Records only the creating user and time. corp_no_, dept_code_ and all seven account codes
	// are non-null columns that the caller must fill before insert.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCreated_user_(handle.getUserCode());
		setCreated_time_(new Datetime());
	}

	// Only delegates to the superclass, because this table has no update user or time columns.
	// After an edit, created_user_ and created_time_ still show the original insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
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

	public String getDept_code_() {
		return dept_code_;
	}

	public void setDept_code_(String dept_code_) {
		this.dept_code_ = dept_code_;
	}

	// The single debit account is shared by all six credit accounts of the row. Each credit
	// account is a separate field, one per insurance or housing fund kind.
	public String getDr_acc_code_() {
		return dr_acc_code_;
	}

	public void setDr_acc_code_(String dr_acc_code_) {
		this.dr_acc_code_ = dr_acc_code_;
	}

	public String getCr_pension_code_() {
		return cr_pension_code_;
	}

	public void setCr_pension_code_(String cr_pension_code_) {
		this.cr_pension_code_ = cr_pension_code_;
	}

	public String getCr_unemployment_code_() {
		return cr_unemployment_code_;
	}

	public void setCr_unemployment_code_(String cr_unemployment_code_) {
		this.cr_unemployment_code_ = cr_unemployment_code_;
	}

	// The credit accounts are stored as strings of at most 30 characters. Nothing here checks that
	// an account code exists.
	public String getCr_medical_code_() {
		return cr_medical_code_;
	}

	public void setCr_medical_code_(String cr_medical_code_) {
		this.cr_medical_code_ = cr_medical_code_;
	}

	public String getCr_birth_code_() {
		return cr_birth_code_;
	}

	public void setCr_birth_code_(String cr_birth_code_) {
		this.cr_birth_code_ = cr_birth_code_;
	}

	public String getCr_injury_code_() {
		return cr_injury_code_;
	}

	public void setCr_injury_code_(String cr_injury_code_) {
		this.cr_injury_code_ = cr_injury_code_;
	}

	// The housing fund credit account is the last of the six credit fields.
	public String getCr_housing_code_() {
		return cr_housing_code_;
	}

	public void setCr_housing_code_(String cr_housing_code_) {
		this.cr_housing_code_ = cr_housing_code_;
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
