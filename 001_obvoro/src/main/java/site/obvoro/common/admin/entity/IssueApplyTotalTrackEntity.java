/*
 * Tracks status transitions of applications: each row holds an application number, the moment of
 * the change, and the status before and after it. The insert and update hooks take the company,
 * the acting user and the times from the handle, while the application number, the track time and
 * both statuses are left to the caller. A JPA version column is declared for optimistic locking of
 * updates.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The unique key on company, application and track time allows one row per application per
 * instant, so two transitions recorded with the same track_time_ collide. The extra non-unique
 * index serves lookups of all rows of one application.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "apply_no_", "track_time_" })
@Table(name = IssueApplyTotalTrackEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_apply_track", columnList = "`corp_no_`, `apply_no_`, `track_time_`", unique = true),
        @Index(name = "ix_corp_apply", columnList = "`corp_no_`, `apply_no_`")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("工单跟踪表")
public class IssueApplyTotalTrackEntity extends CustomEntity {

    public static final String TABLE = "s_issue_apply_t_track";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "工单号", length = 20, nullable = false)
    private String apply_no_;

    // Neither hook sets it, so the caller must supply it. It is kept apart from create_time_,
    // which records when the row was written.
    @Column(name = "跟踪时间（状态变更时间）", columnDefinition = "datetime", nullable = false)
    private Datetime track_time_;

    // Nullable so that a transition can be stored without an earlier status.
    @Column(name = "工单状态（工单更新前状态）", length = 11, nullable = true)
    private IssueApplyTotalEntity.ApplyStatusEnum old_status_;

    @Column(name = "工单状态（工单更新后状态）", length = 11, nullable = false)
    private IssueApplyTotalEntity.ApplyStatusEnum status_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    // Marked with JPA @Version, so it serves as the optimistic-lock counter rather than data the
    // caller manages.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The company always comes from the handle, replacing any value the caller set.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Does not touch track_time_ or the statuses, so an update changes only the stamps unless the
    // caller changed those fields.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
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

    public String getApply_no_() {
        return apply_no_;
    }

    public void setApply_no_(String apply_no_) {
        this.apply_no_ = apply_no_;
    }

    public Datetime getTrack_time_() {
        return track_time_;
    }

    public void setTrack_time_(Datetime track_time_) {
        this.track_time_ = track_time_;
    }

    public IssueApplyTotalEntity.ApplyStatusEnum getOld_status_() {
        return old_status_;
    }

    public void setOld_status_(IssueApplyTotalEntity.ApplyStatusEnum old_status_) {
        this.old_status_ = old_status_;
    }

    public IssueApplyTotalEntity.ApplyStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(IssueApplyTotalEntity.ApplyStatusEnum status_) {
        this.status_ = status_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
