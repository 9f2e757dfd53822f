/*
 * Maps one row of the MySQL table t_make_charge_carry, which pairs a department with a credit
 * account code and a debit account code inside a company, and stamps audit data on it. Callers
 * fill the department and the two account codes. The insert hook then overwrites the company,
 * creator and updater from the handle, and the update hook refreshes only the updater fields.
 * version_ carries the JPA @Version mark, so it serves as the row's optimistic-lock counter.
 */
package site.obvoro.common.trade.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the unique Index1_ name the same four columns, so each company holds at most
 * one row per department, credit account and debit account combination. The generated UID_ is a
 * separate unique surrogate key.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "dept_code_", "cr_acc_code_", "dr_acc_code_" }, corpNo = true)
@Table(name = MakeChargeCarryEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,dept_code_,cr_acc_code_,dr_acc_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("生产成本制费结转表")
public class MakeChargeCarryEntity extends CustomEntity {

    // Referenced by the @Table annotation, so renaming the table only needs this constant changed.
    public static final String Table = "t_make_charge_carry";

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    /**
     * 公司别
     */
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /**
     * 部门代码
     */
    @Column(name = "部门代码", length = 28, nullable = false)
    private String dept_code_;
    /**
     * 贷方科目代码
     */
    @Column(name = "贷方科目代码", length = 30, nullable = false)
    private String cr_acc_code_;
    /**
     * 借方科目代码
     */
    @Column(name = "借方科目代码", length = 30, nullable = false)
    private String dr_acc_code_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    /**
     * 更新日期
     */
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    /**
     * 建档日期
     */
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    /**
     * 版本号
     */
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    public String getCr_acc_code_() {
        return cr_acc_code_;
    }

    public void setCr_acc_code_(String cr_acc_code_) {
        this.cr_acc_code_ = cr_acc_code_;
    }

    public String getDr_acc_code_() {
        return dr_acc_code_;
    }

    public void setDr_acc_code_(String dr_acc_code_) {
        this.dr_acc_code_ = dr_acc_code_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Calls the parent insert hook first, then sets the company and both user stamps from the
    // handle, so any corp_no_ a caller set beforehand is replaced by the handle's company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreated_user_(handle.getUserCode());
        // Created and update times come from two separate new Datetime() calls, so they can differ
        // by a few milliseconds on the same insert.
        setCreated_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // On update only the updater and update time change; corp_no_ and the creation stamps keep
    // their stored values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

}
