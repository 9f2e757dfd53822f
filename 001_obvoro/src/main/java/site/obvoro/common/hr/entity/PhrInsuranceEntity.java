/*
 * Maps one row of the MySQL table p_hr_insurance: the company and staff share of one insurance or
 * housing fund kind for one staff member in one year-month. Rows are looked up by company,
 * year-month, type and staff code, and cached in Redis. The two overridden hooks stamp the audit
 * columns from the caller's handle: an insert fills both the creation and update pairs, and an
 * update refreshes only the update pair. The class holds no logic beyond that. The ratio and
 * amount fields are plain stored values.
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
 * The unique Index1 covers the same four columns as the entity key, so each company, month, type
 * and staff member has at most one row, and a second insert with that combination is rejected by
 * the database. UID_ is generated and is not part of the lookup key.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "type_", "staff_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "p_hr_insurance", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1", columnList = "corp_no_,ym_,type_,staff_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class PhrInsuranceEntity extends CustomEntity {
	public static final String Table = "p_hr_insurance";

	// The six constants are declared in the same order as the 0 to 5 codes listed on the type_
	// column, so a constant's ordinal() equals the stored code. For example, the housing fund is
	// ordinal 5 and code 5. Reordering the constants would break that match.
	public static enum PhrInsuranceEnum {
		养老保险, 失业保险, 城市职工医疗保险, 生育险, 工伤险, 住房公积金
	};

	// Sets the creation and update user and time together, so a new row meets the non-null rule on
	// all four audit columns. Each time is its own new Datetime(), so the two stamps can differ
	// slightly. This hook does not fill corp_no_, dept_code_ or any amount.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setApp_user_(handle.getUserCode());
		setApp_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setUpdate_date_(new Datetime());
	}

	// Refreshes only the update user and time. The creation pair keeps the values stamped at
	// insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_date_(new Datetime());
	}

	// 主键UID
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;

	// 年月
	@Column(name = "年月", length = 6, nullable = false)
	private Integer ym_;

	// 0、养老保险 1、失业保险 2、城市职工医疗保险 3、生育险 4工伤险 5住房公积金
	@Column(name = "0、养老保险  1、失业保险  2、城市职工医疗保险  3、生育险  4工伤险  5住房公积金", length = 11, nullable = false)
	private Integer type_;

	// 部门代码
	@Column(name = "部门代码", length = 10, nullable = false)
	private String dept_code_;

	// 员工代码
	@Column(name = "员工代码", length = 10, nullable = false)
	private String staff_code_;

	// 企业承担比例
	@Column(name = "企业承担比例", precision = 18, scale = 4, nullable = false)
	private Double enterprise_ratio_;

	// 企业承担（金额）
	@Column(name = "企业承担（金额）", precision = 18, scale = 4, nullable = false)
	private Double enterprise_amount_;

	// 个人承担比例
	@Column(name = "个人承担比例", precision = 18, scale = 4, nullable = false)
	private Double personal_ratio_;

	// 个人承担（金额）
	@Column(name = "个人承担（金额）", precision = 18, scale = 4, nullable = false)
	private Double personal_amount_;

	// 更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;

	// 更新时间
	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime update_date_;

	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String app_user_;

	// 建档时间
	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime app_date_;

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

	// ym_ is an Integer column of length 6 that holds year and month together, and it is part of
	// the unique key.
	public Integer getYm_() {
		return ym_;
	}

	public void setYm_(Integer ym_) {
		this.ym_ = ym_;
	}

	public Integer getType_() {
		return type_;
	}

	public void setType_(Integer type_) {
		this.type_ = type_;
	}

	public String getDept_code_() {
		return dept_code_;
	}

	public void setDept_code_(String dept_code_) {
		this.dept_code_ = dept_code_;
	}

	public String getStaff_code_() {
		return staff_code_;
	}

	public void setStaff_code_(String staff_code_) {
		this.staff_code_ = staff_code_;
	}

	// The enterprise and personal ratios and amounts are four independent Double fields. Nothing
	// in this class derives an amount from a ratio, so callers must keep them consistent.
	public Double getEnterprise_ratio_() {
		return enterprise_ratio_;
	}

	public void setEnterprise_ratio_(Double enterprise_ratio_) {
		this.enterprise_ratio_ = enterprise_ratio_;
	}

	public Double getEnterprise_amount_() {
		return enterprise_amount_;
	}

	public void setEnterprise_amount_(Double enterprise_amount_) {
		this.enterprise_amount_ = enterprise_amount_;
	}

	public Double getPersonal_ratio_() {
		return personal_ratio_;
	}

	public void setPersonal_ratio_(Double personal_ratio_) {
		this.personal_ratio_ = personal_ratio_;
	}

	public Double getPersonal_amount_() {
		return personal_amount_;
	}

	public void setPersonal_amount_(Double personal_amount_) {
		this.personal_amount_ = personal_amount_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_date_() {
		return update_date_;
	}

	public void setUpdate_date_(Datetime update_date_) {
		this.update_date_ = update_date_;
	}

	public String getApp_user_() {
		return app_user_;
	}

	public void setApp_user_(String app_user_) {
		this.app_user_ = app_user_;
	}

	public Datetime getApp_date_() {
		return app_date_;
	}

	public void setApp_date_(Datetime app_date_) {
		this.app_date_ = app_date_;
	}

}
