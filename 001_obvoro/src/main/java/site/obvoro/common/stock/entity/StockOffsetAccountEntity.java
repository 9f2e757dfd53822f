/*
 * Maps rows of the stock offset-account table. Each row ties a receipt/issue code and a department
 * code to an account code, and each code is carried with its own display name. The key fields are
 * company, receipt/issue code, department code and account code, and index1_ lists the same
 * columns in the same order. The insert and update hooks stamp the audit users and times from the
 * handle, and the rest are plain accessors.
 */
package site.obvoro.common.stock.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey is company-scoped through corpNo = true. The four key columns decide which row a
 * lookup by code combination finds.
 */
@Description("库存对方科目维护")
@Component
@Entity
@Table(name = "stock_offset_account", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,rd_code_,dept_code_,acc_code_"),})
@EntityKey(fields = {"corp_no_", "rd_code_", "dept_code_", "acc_code_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
public class StockOffsetAccountEntity extends CustomEntity {
    // Kept equal to the name in @Table so that hand-built queries refer to the same table the
    // mapping uses.
    public static final String Table = "stock_offset_account";
    /**
     * 主键
     */
    @Column(name = "主键UID", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    /**
     * 公司别
     */
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /**
     * 收发Code
     */
    @Column(name = "收发编码", length = 30, nullable = false)
    private String rd_code_;
    /**
     * 收发名称
     */
    @Column(name = "收发名称", length = 100, nullable = false)
    private String rd_name_;
    /**
     * 部门Code
     */
    @Column(name = "收发编码", length = 30, nullable = false)
    private String dept_code_;
    /**
     * 部门名称
     */
    @Column(name = "收发名称", length = 100, nullable = false)
    private String dept_name_;
    /**
     * 科目Code
     */
    @Column(name = "收发编码", length = 30, nullable = false)
    private String acc_code_;
    /**
     * 科目名称
     */
    @Column(name = "收发名称", length = 100, nullable = false)
    private String acc_name_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 100, nullable = false)
    private String update_user_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    // Fills the created and updated user and time. Unlike the other stock entities' insert hooks,
    // it leaves corp_no_ as the caller set it, so the company must already be filled in before the
    // insert.
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so these stamps overwrite any value it gives the same
        // fields.
        super.onInsertPost(handle);
        // Each time stamp is a separate new Datetime(), so created and updated times can differ
        // slightly on a fresh row.
        setCreated_time_(new Datetime());
        setCreated_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update stamps. The created user and time stay as first written.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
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

    // Codes and names are set independently. Setting a code does not look up or change the
    // matching name, so callers keep each pair in step.
    public String getRd_code_() {
        return rd_code_;
    }

    public void setRd_code_(String rd_code_) {
        this.rd_code_ = rd_code_;
    }

    public String getRd_name_() {
        return rd_name_;
    }

    public void setRd_name_(String rd_name_) {
        this.rd_name_ = rd_name_;
    }

    // dept_code_ is part of the key, so changing it on a loaded entity makes it describe a
    // different code combination.
    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    public String getDept_name_() {
        return dept_name_;
    }

    public void setDept_name_(String dept_name_) {
        this.dept_name_ = dept_name_;
    }

    // acc_code_ is the last key column. Together with the company, receipt/issue and department
    // codes it picks out one account mapping.
    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public String getAcc_name_() {
        return acc_name_;
    }

    public void setAcc_name_(String acc_name_) {
        this.acc_name_ = acc_name_;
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
