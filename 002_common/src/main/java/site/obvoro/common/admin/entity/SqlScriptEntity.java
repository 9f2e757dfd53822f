/*
 * Maps a MySQL table of versioned SQL scripts, one row per script number, holding the script text,
 * a merge state, a run state and who registered, ran and last changed it. Reads and writes go
 * through the CustomEntity base. The two hook overrides stamp the update time and user from the
 * handle on insert and on update. The creator, version and execution fields are left to the
 * caller. sql_no_ serves both as the entity key and as a unique index, so a script number names
 * one row.
 */
package site.obvoro.common.admin.entity;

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

/**
 * sql版本迭代脚本
 */
@Component
@Entity
@EntityKey(fields = {"sql_no_"})
@Table(name = SqlScriptEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_create_time_status", columnList = "create_time_, status_"),
        @Index(name = "UK_sql", columnList = "sql_no_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
public class SqlScriptEntity extends CustomEntity {

    // Shared with the @Table annotation above, so other code can name the table without repeating
    // the literal.
    public static final String TABLE = "sql_script";

    // Run states of a script: pending, run on beta, run on main, voided. The value lives in
    // status_, which the ix_create_time_status index covers together with create_time_.
    public enum SqlScriptStatus {
        待执行, beta已执行, main已执行, 已作废;
    }

    // Merge state held in pr_status_, either not merged or merged.
    public enum SqlScriptPrStatus {
        未合并, 已合并;
    }

    // Generated key, so callers need not set it before insert. The PRIMARY index keeps it unique.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;

    // Script number and entity key. The column is nullable, and a MySQL unique index accepts
    // several NULL rows, so UK_sql keeps only non-null numbers distinct.
    @Column(name = "sql编号", length = 20)
    private String sql_no_;

    @Column(name = "sql脚本", nullable = false, columnDefinition = "text")
    private String script_;

    @Column(name = "pr状态(0-未合并 1-已合并)", nullable = false, length = 11)
    private SqlScriptPrStatus pr_status_;

    @Column(name = "状态(0-待执行 1-已执行 2-已作废)", nullable = false, length = 11)
    private SqlScriptStatus status_;

    @Column(name = "备注", length = 100)
    private String remark_;

    // Required, but neither hook fills it, so the caller must set it before every insert.
    @Column(name = "登记人", nullable = false, length = 10)
    private String create_user_;

    // execute_user_ and execute_time_ are nullable and no hook touches them. They stay empty until
    // the caller records a run.
    @Column(name = "执行人", length = 10)
    private String execute_user_;

    @Column(name = "更新人", nullable = false, length = 10)
    private String update_user_;

    @Column(name = "登记时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "执行时间", columnDefinition = "datetime")
    private Datetime execute_time_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Non-null and never set by the hooks here, so each insert needs a value supplied by the
    // caller.
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    // Calls the base hook first, then stamps times and the updater. create_time_ and update_time_
    // come from two separate Datetime constructions, so they can differ by a few milliseconds.
    // create_user_ is not filled here.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only update_time_ and update_user_. create_time_, the creator and the execute
    // fields keep whatever they already held.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getSql_no_() {
        return sql_no_;
    }

    public void setSql_no_(String sql_no_) {
        this.sql_no_ = sql_no_;
    }

    public String getScript_() {
        return script_;
    }

    public void setScript_(String script_) {
        this.script_ = script_;
    }

    public SqlScriptPrStatus getPr_status_() {
        return pr_status_;
    }

    public void setPr_status_(SqlScriptPrStatus pr_status_) {
        this.pr_status_ = pr_status_;
    }

    public SqlScriptStatus getStatus_() {
        return status_;
    }

    public void setStatus_(SqlScriptStatus status_) {
        this.status_ = status_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public String getExecute_user_() {
        return execute_user_;
    }

    public void setExecute_user_(String execute_user_) {
        this.execute_user_ = execute_user_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getExecute_time_() {
        return execute_time_;
    }

    public void setExecute_time_(Datetime execute_time_) {
        this.execute_time_ = execute_time_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
