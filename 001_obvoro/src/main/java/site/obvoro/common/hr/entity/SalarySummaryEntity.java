/*
 * Maps one row of table t_salary_summary, which holds the employer-borne amount for one company,
 * year-month, type and department, along with debit and credit account codes and voucher-transfer
 * fields. The EntityKey uses the same four columns as the unique index Index1, is scoped by
 * company (corpNo = true) and is cached in Redis. The two overridden post hooks fill the audit
 * columns from the handle's user code and the current time, so callers do not set those four
 * fields by hand.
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

@Component
@Entity
@EntityKey(fields = { "corp_no_","ym_","type_","dept_code_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = SalarySummaryEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1", columnList = "corp_no_,ym_,type_,dept_code_", unique = true)
		})
@SqlServer(type = SqlServerType.Mysql)
public class SalarySummaryEntity extends CustomEntity {

    // Referenced by the @Table annotation, so renaming the table only needs this constant changed.
    public final static String Table = "t_salary_summary";

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    
    @Column(name = "年月", nullable = false, length = 6)
   	private Integer ym_;
    
    // Code values as given in the column label: 0 pension, 1 unemployment, 2 urban employee
    // medical, 3 maternity, 4 work injury, 5 housing fund; together with company, month and
    // department it must be unique.
    @Column(name = "0、养老保险  1、失业保险  2、城市职工医疗保险  3、生育险  4工伤险  5住房公积金", nullable = false, length = 11)
    private Integer type_;
    
    @Column(name = "部门代码", nullable = false, length = 20)
    private String dept_code_;

    // Stored as a decimal with scale 4 but held in a Double, so values read back may carry binary
    // rounding.
    @Column(name = "企业承担（金额）", nullable = false, precision = 18, scale = 4)
    private Double enterprise_amount_;

    @Column(name = "借方科目", nullable = false, length = 30)
    private String dr_acc_code_;

    @Column(name = "贷方科目", nullable = false, length = 30)
    private String cr_acc_code_;

    // Primitive int, so an unset row carries 0 rather than null.
    @Column(name = "是否已转", nullable = false, length = 11)
    private int to_acc_;
    
    @Column(name = "凭证单号", nullable = false, length = 20)
    private String acc_no_;
    
    @Column(name = "备注", nullable = false, length = 100)
    private String remark_;
    
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String app_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime app_date_;


	// Calls the base hook first, then stamps creator and updater with the same user and a fresh
	// time each, so both pairs start equal on a new row.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
        setApp_user_(handle.getUserCode());
        setApp_date_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
	}

	// Refreshes only the updater pair; app_user_ and app_date_ keep the values written at insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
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

	public Double getEnterprise_amount_() {
		return enterprise_amount_;
	}

	public void setEnterprise_amount_(Double enterprise_amount_) {
		this.enterprise_amount_ = enterprise_amount_;
	}

	public String getDr_acc_code_() {
		return dr_acc_code_;
	}

	public void setDr_acc_code_(String dr_acc_code_) {
		this.dr_acc_code_ = dr_acc_code_;
	}

	public String getCr_acc_code_() {
		return cr_acc_code_;
	}

	public void setCr_acc_code_(String cr_acc_code_) {
		this.cr_acc_code_ = cr_acc_code_;
	}

	public int getTo_acc_() {
		return to_acc_;
	}

	public void setTo_acc_(int to_acc_) {
		this.to_acc_ = to_acc_;
	}

	public String getAcc_no_() {
		return acc_no_;
	}

	public void setAcc_no_(String acc_no_) {
		this.acc_no_ = acc_no_;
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
