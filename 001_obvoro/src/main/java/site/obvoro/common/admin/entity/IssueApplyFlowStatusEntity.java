/*
 * Stores which status changes each reviewer of a company may make for each application type, one
 * cached row per company, reviewer, type and target status. The insert and update hooks take the
 * company, the acting user and the times from the handle, while the reviewer, type, status and
 * used_ value come from the caller. The int overloads of setType_ and setApply_status_ let callers
 * pass positions, which are turned into constants of the reviewer-flow and application enums.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

/**
 * The entity key and the unique index cover the same four columns, so granting one reviewer the
 * same status change for the same type a second time collides instead of adding a row.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "review_user_", "type_", "apply_status_" }, cache = CacheLevelEnum.Redis)
@Table(name = IssueApplyFlowStatusEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_user_type_status", columnList = "`corp_no_`, `review_user_`, `type_`, `apply_status_`", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("需求审核人员状态变更权限设置表")
public class IssueApplyFlowStatusEntity extends CustomEntity {

    public static final String TABLE = "s_issue_apply_flow_status";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "审核人员", length = 10, nullable = false)
    @History
    private String review_user_;

    // Holds a constant of the reviewer-flow entity's type enum and defaults to 0 through
    // @Describe.
    @Column(name = "类型(0需求1方案)", length = 11, nullable = false)
    @Describe(def = "0")
    private IssueApplyFlowEntity.IssueApplyTypeEnum type_;

    // The status this row allows the reviewer to set, one of the application entity's status
    // constants.
    @Column(name = "状态变更权限", length = 11, nullable = false)
    private IssueApplyTotalEntity.ApplyStatusEnum apply_status_;

    // Set by the caller only, since neither hook touches it.
    @Column(name = "使用状态", length = 11, nullable = false)
    private UsedEnum used_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // Unlike the reviewer-flow entity, this hook computes no ordering value, so an insert here
    // needs no extra query.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Leaves the four key columns as they are, so any change to reviewer, type or status must
    // still keep the combination unique.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    public HistoryLoggerImpl getHistoryLogger() {
        return new SystemHistoryLog(HistoryType.任务管理);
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

    public IssueApplyFlowEntity.IssueApplyTypeEnum getType_() {
        return type_;
    }

    public void setType_(IssueApplyFlowEntity.IssueApplyTypeEnum type_) {
        this.type_ = type_;
    }

    public String getReview_user_() {
        return review_user_;
    }

    public void setReview_user_(String review_user_) {
        this.review_user_ = review_user_;
    }

    public IssueApplyTotalEntity.ApplyStatusEnum getApply_status_() {
        return apply_status_;
    }

    public void setApply_status_(IssueApplyTotalEntity.ApplyStatusEnum apply_status_) {
        this.apply_status_ = apply_status_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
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

    // Picks the constant by index: 1 gives 需求 and 2 gives 任务, while a value below 0 or above 2
    // throws ArrayIndexOutOfBoundsException.
    public void setType_(int type) {
        this.setType_(IssueApplyFlowEntity.IssueApplyTypeEnum.values()[type]);
    }

    // Same mapping over the eight status constants: 0 gives 待处理, 2 gives 已复核 and 7 gives 已作废,
    // while anything outside 0 to 7 throws ArrayIndexOutOfBoundsException.
    public void setApply_status_(int apply_status) {
        this.setApply_status_(IssueApplyTotalEntity.ApplyStatusEnum.values()[apply_status]);
    }
}
