/*
 * Maps one row of table s_issue_apply_t_track, each row recording that a work order (apply_no_)
 * moved from old_status_ to status_ at track_time_ within one company. The entity key and the
 * unique index both use corp_no_, apply_no_ and track_time_, so an order can have only one row per
 * track time. Callers fill apply_no_, track_time_ and the two statuses. The insert hook then
 * stamps the company and the audit columns from the session handle, and the update hook refreshes
 * only the update pair.
 */
package site.obvoro.common.issue.entity;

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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity;

/**
 * Rows are looked up by the composite key of company, order and track time. The ix_corp_apply
 * index covers queries on company and order without the time, such as listing every track of one
 * order.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "apply_no_", "track_time_"}, corpNo = true)
@Table(name = IssueApplyTotalTrackEntity.TABLE,
        indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "uk_corp_apply_track", columnList = "`corp_no_`, `apply_no_`, `track_time_`", unique = true),
                @Index(name = "ix_corp_apply", columnList = "`corp_no_`, `apply_no_`")
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("工单跟踪表")
public class IssueApplyTotalTrackEntity extends CustomEntity {
    public static final String TABLE = "s_issue_apply_t_track";

    // Generated surrogate key. Rows are identified by the composite key in the annotation above,
    // not by this value.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "工单号", length = 20, nullable = false)
    private String apply_no_;

    // Part of the unique key, so it must be set before insert. Two tracks of the same order with
    // an equal time would collide on uk_corp_apply_track.
    @Column(name = "跟踪时间（状态变更时间）", nullable = false, columnDefinition = "datetime")
    private Datetime track_time_;

    // The only nullable status column. A row may carry a new status with no previous one, while
    // status_ below must always be set.
    @Column(name = "工单状态（工单更新前状态）", length = 11, nullable = true)
    private IssueApplyTotalEntity.ApplyStatusEnum old_status_;

    @Column(name = "工单状态（工单更新后状态）", length = 11, nullable = false)
    private IssueApplyTotalEntity.ApplyStatusEnum status_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Marked as the JPA version field. Neither hook in this class sets it.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Runs the parent hook first, then overwrites corp_no_ with the handle's company, replacing
    // any value the caller set. The create and update user columns both receive
    // handle.getUserCode().
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Only the update user and time change here; corp_no_, create_user_ and create_time_ are not
    // touched.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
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
