/*
 * Maps table s_issue_apply_d_log, where each row records one change to a work-order line,
 * identified by apply_no_ and apply_it_, with the change written out in content_. Before a row is
 * inserted, onInsertPost fills in the company, the changing user and the change time from the
 * handle, so callers only supply the order number, line and content. The index on those three
 * columns is not unique, so one line can collect many log rows. This class defines no update hook,
 * so the stamps stay as written at insert.
 */
package site.obvoro.common.admin.entity;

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
 * 工单需求变更日志表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "apply_no_", "apply_it_" }, corpNo = true)
@Table(name = "s_issue_apply_d_log", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_apply_it", columnList = "corp_no_,apply_no_,apply_it_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("工单需求变更日志表")
public class IssueApplyDetailLogEntity extends CustomEntity {
	// Same string as the @Table name; keep them aligned.
	public static final String TABLE = "s_issue_apply_d_log";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "变更人", length = 10, nullable = false)
    private String change_user_;

    @Column(name = "变更时间", columnDefinition = "datetime", nullable = false)
    private Datetime change_time_;

    // Declared as a text column with no length limit here, unlike the other string fields.
    @Column(name = "变更内容", columnDefinition = "text", nullable = false)
    private String content_;

    @Column(name = "工单号", length = 10, nullable = false)
    private String apply_no_;

    // Line number within the work order; together with apply_no_ it names the line the change
    // applies to.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer apply_it_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, and then the three stamps are written straight to the fields
        // rather than through the setters.
        super.onInsertPost(handle);
        // Any company, user or time the caller set is replaced, so the log always reflects the
        // handle that saved it and the moment of insert.
        this.corp_no_ = handle.getCorpNo();
        this.change_user_ = handle.getUserCode();
        this.change_time_ = new Datetime();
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

    public String getChange_user_() {
        return change_user_;
    }

    public void setChange_user_(String change_user_) {
        this.change_user_ = change_user_;
    }

    public Datetime getChange_time_() {
        return change_time_;
    }

    public void setChange_time_(Datetime change_time_) {
        this.change_time_ = change_time_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getApply_no_() {
        return apply_no_;
    }

    public void setApply_no_(String apply_no_) {
        this.apply_no_ = apply_no_;
    }

    public Integer getApply_it_() {
        return apply_it_;
    }

    public void setApply_it_(Integer apply_it_) {
        this.apply_it_ = apply_it_;
    }
}
