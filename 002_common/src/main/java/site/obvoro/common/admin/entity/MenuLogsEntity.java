/*
 * Maps one row of s_menu_logs, recording who ran which menu function, when it ran, a short log
 * text, and how long it took in milliseconds. The insert hook stamps exec_date_ with the current
 * time after the parent hook runs. Every other field, including corp_no_, must be set by the
 * caller before insert. Rows are indexed by company with execution time and by company with user;
 * neither index is unique, so one user may have any number of rows.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 菜单操作日志
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "exec_user_" }, corpNo = true)
@Table(name = "s_menu_logs", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,exec_date_"),
        @Index(name = "Index2_", columnList = "corp_no_,exec_user_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("菜单操作日志表")
public class MenuLogsEntity extends CustomEntity {

    // Same string as the @Table name; keep the two in step.
    public static final String Table = "s_menu_logs";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "执行人员", length = 10, nullable = false)
    private String exec_user_;

    @Column(name = "执行时间", columnDefinition = "datetime", nullable = false)
    private Datetime exec_date_;

    @Column(name = "菜单代码", length = 30, nullable = false)
    private String menu_code_;

    @Column(name = "函数代码", length = 30, nullable = false)
    private String func_code_;

    // The column holds at most 100 characters, so longer log text has to be shortened before it is
    // stored.
    @Column(name = "日志", length = 100, nullable = false)
    private String log_;

    // Elapsed time in milliseconds, held as an Integer, so it tops out at Integer.MAX_VALUE, about
    // 24.8 days.
    @Column(name = "执行时长(毫秒)", length = 11, nullable = false)
    private Integer times_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Replaces any exec_date_ the caller set, so the logged time is when the hook ran; times_
        // carries the duration separately.
        this.setExec_date_(new Datetime());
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

    public String getExec_user_() {
        return exec_user_;
    }

    public void setExec_user_(String exec_user_) {
        this.exec_user_ = exec_user_;
    }

    public Datetime getExec_date_() {
        return exec_date_;
    }

    public void setExec_date_(Datetime exec_date_) {
        this.exec_date_ = exec_date_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public String getFunc_code_() {
        return func_code_;
    }

    public void setFunc_code_(String func_code_) {
        this.func_code_ = func_code_;
    }

    public String getLog_() {
        return log_;
    }

    public void setLog_(String log_) {
        this.log_ = log_;
    }

    public Integer getTimes_() {
        return times_;
    }

    public void setTimes_(Integer times_) {
        this.times_ = times_;
    }
    
}
