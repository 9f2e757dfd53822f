/*
 * Maps the MySQL table t_salary_dept_acc, which holds one row per company and department code.
 * Each row stores a debit account code and credit account codes for pension, unemployment,
 * medical, maternity and work-injury insurance and for the housing fund. A unique index on company
 * and department backs the entity key, and the entity is cached in Redis. On insert the row is
 * stamped with the creating user and time.
 */
package site.obvoro.common.salary.entity;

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

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "dept_code_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = SalaryDeptAccEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1", columnList = "corp_no_,dept_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
public class SalaryDeptAccEntity extends CustomEntity {
    // Table name, used both by the @Table annotation and by callers that need the name.
    public static final String Table = "t_salary_dept_acc";
    // Generated key with its own unique index named PRIMARY; callers normally leave it unset on
    // insert.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Company part of the entity key; corpNo = true on @EntityKey ties each row to a company.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // Together with the company code it must be unique, so each department has at most one account
    // mapping per company.
    @Column(name = "部门代码", length = 20, nullable = false)
    private String dept_code_;
    // Single debit account shared by every credit item of the department.
    @Column(name = "借方科目", length = 30, nullable = false)
    private String dr_acc_code_;
    // Each credit code in this group is a required account code of at most 30 characters.
    @Column(name = "养老保险贷方科目", length = 30, nullable = false)
    private String cr_pension_code_;
    @Column(name = "失业保险贷方科目", length = 30, nullable = false)
    private String cr_unemployment_code_;
    @Column(name = "医疗保险贷方科目", length = 30, nullable = false)
    private String cr_medical_code_;
    @Column(name = "生育保险贷方科目", length = 30, nullable = false)
    private String cr_birth_code_;
    @Column(name = "工伤险贷方科目", length = 30, nullable = false)
    private String cr_injury_code_;
    @Column(name = "住房公积金贷方科目", length = 30, nullable = false)
    private String cr_housing_code_;
    // Filled by onInsertPost from the handle's user code; it is not changed on update.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    // Filled by onInsertPost with the current time when the row is inserted.
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Runs the parent insert hook first, then overwrites the creator and creation time, so any
    // values a caller set before the insert are replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        setCreated_user_(handle.getUserCode());
        setCreated_time_(new Datetime());
    }

    // Only delegates to the parent hook, so the creation fields keep their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    public String getCr_housing_code_() {
        return cr_housing_code_;
    }

    public void setCr_housing_code_(String cr_housing_code_) {
        this.cr_housing_code_ = cr_housing_code_;
    }

    public String getCreated_user_() {
        return created_user_;
    }

    // Any value set here before an insert is replaced by onInsertPost.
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
