/*
 * Maps one issue or work-order record to the MySQL table s_issue_info and fills in its bookkeeping
 * fields when rows are saved. The framework calls onInsertPost for a new row and onUpdatePost for
 * a changed row, and each call stamps the user and time taken from the IHandle. getHistoryLogger
 * supplies the callback for field history. For work-order rows whose status has changed, the
 * callback adds a status-track row, and for every logged row it sends the log text to a remote log
 * service. The nested key classes reuse the same columns under other lookup keys.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity.ApplyTaskTypeEnum;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;
import site.obvoro.common.issue.entity.IssueEntityLogger;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.issue.entity.IssueApplyTotalTrackEntity;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "apply_no_" }, corpNo = true)
@Table(name = IssueInfoEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_issue", columnList = "issue_", unique = true),
        @Index(name = "ix_corp_issue", columnList = "corp_no_,issue_"),
        @Index(name = "ix_corp_applyno", columnList = "corp_no_,apply_no_,apply_it_"), })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "任务登记表")
public class IssueInfoEntity extends CustomEntity {
    // Referenced by the @Table annotation above, so the table name is kept in one place.
    public static final String TABLE = "s_issue_info";
    public static final String task = "1";

    // Generated by the database on insert, so it is null on a new entity until the row is saved.
    @Column(name = "主键", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    // Part of the entity key. When left empty, onInsertPost fills it with the inserting handle's
    // corp.
    @Column(name = "管理者帐套", length = 10, nullable = false)
    private String corp_no_;
    // Also filled from the handle's corp on insert when empty, so a new row created by a corp gets
    // the same value here as in corp_no_.
    @Column(name = "创建者帐套", length = 10, nullable = false)
    private String create_corp_no_;
    @Column(name = "上级工单号", length = 10)
    private String parent_;
    // Second half of the default entity key. The history logger uses it as the key for track rows
    // and remote log entries.
    @Column(name = "工单号", length = 20)
    @History(master = true)
    private String apply_no_;
    @Column(name = "工单分类", length = 2)
    private String apply_classify_;
    @Column(name = "任务标题", length = 200, nullable = false)
    @History
    private String title_;
    @Column(name = "所属项目", length = 30, nullable = false)
    @History
    private String project_;
    @Column(name = "任务类型", length = 11, nullable = false)
    @History
    private ApplyTaskTypeEnum type_;
    @Column(name = "紧急程度", length = 10)
    @History
    private String urgency_;
    // Free-form level text. onInsertPost sets it to "B3" when it is blank, and nothing here checks
    // it against the TaskLevel enum.
    @Column(name = "任务优先级", length = 11, nullable = false)
    @History
    private String level_;
    // setStatus(int) sets this from an enum ordinal. onUpdatePost reads it to decide whether to
    // stamp review_time_.
    @Column(name = "任务状态", length = 1, nullable = false)
    @History
    private ApplyStatusEnum status_;
    @Column(name = "任务描述", columnDefinition = "text")
    @History
    private String description_;
    @Column(name = "复现步骤", columnDefinition = "text")
    @History
    private String repetition_;
    @Column(name = "提报日期", nullable = false, columnDefinition = "datetime")
    @History
    private Datetime apply_date_;
    @Column(name = "提报人", length = 30)
    @History
    private String apply_user_;
    @Column(name = "提报团队", length = 30)
    @History
    private String apply_dept_;
    // Not filled automatically, unlike duty_dept_, which onInsertPost derives from the inserting
    // user's department.
    @Column(name = "责任人", length = 10)
    @History
    private String duty_user_;
    @Column(name = "责任部门", length = 30)
    @History
    private String duty_dept_;
    @Column(name = "变更时间", columnDefinition = "datetime")
    private Datetime change_date_;
    @Column(name = "记录总任务数时间", columnDefinition = "datetime")
    private Datetime total_date_;
    @Column(name = "菜单代码", length = 30)
    @History
    private String menu_code_;
    // onInsertPost sets this to 0 on every insert, so any value set before saving is discarded.
    @Column(name = "返工次数", length = 11)
    @History
    private Integer rework_times_;
    @Column(name = "测试编号是否必填", length = 1)
    @History
    private Boolean required_test_;
    @Column(name = "测试编号", length = 10)
    @History
    private String test_no_;
    @Column(name = "测试人员", length = 10)
    @History
    private String check_user_;
    // Whole hours. It becomes 0 on insert when left null.
    @Column(name = "预计工时(h)", length = 11)
    @History
    private Integer duration_;
    @Column(name = "计划完成时间", columnDefinition = "datetime")
    @History
    private Datetime schedule_time_;
    // When null at insert, it is copied from schedule_time_. It stays null if schedule_time_ is
    // also null.
    @Column(name = "计划开工日期", columnDefinition = "datetime")
    @History
    private Datetime internal_time_;
    // A primitive int, so it reads 0 when never set and cannot hold null, unlike the boxed
    // counters above.
    @Column(name = "开工日期更改次数", length = 11)
    private int postpone_num_;
    @Column(name = "实际完成时间", nullable = false, columnDefinition = "datetime")
    @History
    private Datetime practical_time_;
    // Stamped with the current time on each update while the status is 已复核. A later edit in that
    // status therefore moves it forward again.
    @Column(name = "任务复核时间", columnDefinition = "datetime")
    private Datetime review_time_;
    // A boxed Boolean, so it can be null until onInsertPost sets it to false.
    @Column(name = "可否感知", length = 1)
    @History
    private Boolean appreciable_;
    // The history logger records status transitions only for rows where this flag is true.
    @Column(name = "工单", length = 1, nullable = false)
    private Boolean apply_;
    @Column(name = "需求", length = 1, nullable = false)
    private Boolean requirement_;
    @Column(name = "任务", length = 1, nullable = false)
    private Boolean task_;
    @Column(name = "联系电话", length = 20)
    private String mobile_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // Not touched by the insert or update hooks shown here.
    @Column(name = "当前版本", length = 11, nullable = false)
    private Integer version_;
    // May be null in storage. isRecurring_ reads null as false.
    @Column(name = "重复出现", length = 1)
    @History
    private Boolean recurring_;
    @Column(name = "拒签原因", length = 100)
    private String reason_;
    @Column(name = "结案人员", length = 10)
    @History
    private String auditor_;
    @Column(name = "复核人员是否必填", length = 1)
    @History
    private Boolean required_recheck_;
    @Column(name = "复核人员", length = 10)
    @History
    private String recheck_user_;
    @Column(name = "BBS编号", length = 11)
    private Integer bbs_id_;

    // Lookup key that adds task_ to corp and apply number, used to find the rows of an apply number
    // with a given task flag inside a corp.
    @EntityKey(fields = { "corp_no_", "apply_no_", "task_" }, corpNo = true)
    public static class IX_Corp_Apply_It extends IssueInfoEntity {
    }

    // Looks up by apply number alone, with no corp scoping, unlike the default key and
    // IX_Corp_Apply_It.
    @EntityKey(fields = "apply_no_")
    public static class IX_ApplyNo extends IssueInfoEntity {
    }

    // Fills defaults after the superclass hook has run. Each default is applied only when the
    // field is empty or null, so values the caller set are kept. The exceptions are the creator,
    // updater and rework count, which are always overwritten.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        if (Utils.isEmpty(getCorp_no_()))
            setCorp_no_(handle.getCorpNo());
        if (Utils.isEmpty(getCreate_corp_no_()))
            setCreate_corp_no_(handle.getCorpNo());
        // Creator and updater get the same user and both times are taken at insert, so a fresh row
        // shows no later edit.
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setRework_times_(0);
        // Defaults to the corp number rather than a department code, when the caller gave none.
        if (Utils.isEmpty(apply_dept_))
            apply_dept_ = handle.getCorpNo();
        if (this.duration_ == null)
            this.duration_ = 0;
        if (appreciable_ == null)
            appreciable_ = false;
        if (Utils.isEmpty(getLevel_()))
            setLevel_("B3");
        if (internal_time_ == null) {
            setInternal_time_(this.schedule_time_);
        }
        // Resolves the responsible department from the inserting user. For example, a user in
        // department code D01 whose DeptEntity is named "Dev" gets "Dev". With no DeptEntity for
        // D01 the code D01 is stored. If the user is not in the cached user list, the field stays
        // empty.
        if (Utils.isEmpty(this.getDuty_dept_())) {
            Optional<UserInfoEntity.Index_UserCode> user = UserList.build().get(handle.getUserCode());
            if (user.isPresent()) {
                String deptCode = user.get().getDeptCode_();
                String deptName = deptCode;
                // Finds the department by its code through the framework query. An absent row
                // keeps the code as the display value set just above.
                Optional<DeptEntity> dept = EntityQuery.findOne(handle, DeptEntity.class, deptCode);
                if (dept.isPresent()) {
                    deptName = dept.get().getName_();
                }
                this.setDuty_dept_(deptName);
            }
        }
    }

    // Runs after the superclass hook on each update, so the update user and time always reflect
    // the latest save.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Comparing enum constants with == is exact. Any other status leaves review_time_
        // unchanged rather than clearing it.
        if (this.getStatus_() == ApplyStatusEnum.已复核) {
            setReview_time_(new Datetime());
        }
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Levels in ascending order. getLevel relies on declaration order, so inserting a constant
    // between existing ones changes which levels it returns.
    public enum TaskLevel {
        A, B, C;

        @SuppressWarnings("unused")
        public static List<TaskLevel> getLevel(String level) {
            TaskLevel item = TaskLevel.valueOf(level);
            return Arrays.stream(values()).filter(e -> e.ordinal() <= item.ordinal()).toList();
        }
    }

    // Maps an ordinal to a status. For example, 0 gives the first declared ApplyStatusEnum
    // constant. An index outside the enum's range throws ArrayIndexOutOfBoundsException, so
    // callers must pass ordinals, not stored codes.
    public void setStatus(int status) {
        setStatus_(ApplyStatusEnum.values()[status]);
    }

    public void setStatus(ApplyStatusEnum status) {
        setStatus_(status);
    }

    // Builds a fresh logger on each call. Its callback receives the query positioned on the
    // changed row and the change text built by IssueEntityLogger.
    public HistoryLoggerImpl getHistoryLogger() {
        // The remote log entry after the status branch is sent for every logged row, whether or
        // not it is a work order or its status changed.
        return new IssueEntityLogger((query, content) -> {
            String applyNo = query.getString("apply_no_");
            if (query.getBoolean("apply_")) {
                // The history row holds the values from before the change. When it is null, as for
                // a new row, oldStatus stays null and any status counts as a change.
                DataRow history = query.current().history();
                ApplyStatusEnum oldStatus = null;
                if (history != null) {
                    oldStatus = history.getEnum("status_", ApplyStatusEnum.class);
                }
                // 当前状态
                ApplyStatusEnum status = query.getEnum("status_", ApplyStatusEnum.class);
                // A new work order with status S is tracked as null → S, while an edit that keeps
                // the status adds no track row.
                if (!(oldStatus == status)) {
                    // 如果工单状态出现变动则记录
                    Datetime trackTime = query.getDatetime("update_time_");
                    // The lambda below needs an effectively final copy, because oldStatus is
                    // reassigned above.
                    var finalOldEnum = oldStatus;
                    // The track row is keyed by apply number and the update time's text.
                    // orElseInsert adds it only when no row with that key exists, so two status
                    // changes stamped with the same time keep only the first.
                    EntityOne.open(query, IssueApplyTotalTrackEntity.class, applyNo, trackTime.toString())
                            .orElseInsert(item -> {
                                item.setApply_no_(applyNo);
                                item.setTrack_time_(trackTime);
                                item.setOld_status_(finalOldEnum);
                                item.setStatus_(status);
                            });
                }
            }
            // 记录新的日志
            AdminServices.SvrIssueApplyTotalLog.append.callRemote(new CenterToken(query),
                    DataRow.of("apply_no_", applyNo, "content_", content));
        });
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

    public String getCreate_corp_no_() {
        return create_corp_no_;
    }

    public void setCreate_corp_no_(String create_corp_no_) {
        this.create_corp_no_ = create_corp_no_;
    }

    public String getParent_() {
        return parent_;
    }

    public void setParent_(String parent_) {
        this.parent_ = parent_;
    }

    public String getApply_no_() {
        return apply_no_;
    }

    public void setApply_no_(String apply_no_) {
        this.apply_no_ = apply_no_;
    }

    public String getApply_classify_() {
        return apply_classify_;
    }

    public void setApply_classify_(String apply_classify_) {
        this.apply_classify_ = apply_classify_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getProject_() {
        return project_;
    }

    public void setProject_(String project_) {
        this.project_ = project_;
    }

    public ApplyTaskTypeEnum getType_() {
        return type_;
    }

    public void setType_(ApplyTaskTypeEnum type_) {
        this.type_ = type_;
    }

    public String getLevel_() {
        return level_;
    }

    public void setLevel_(String level_) {
        this.level_ = level_;
    }

    public ApplyStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(ApplyStatusEnum status_) {
        this.status_ = status_;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    public String getRepetition_() {
        return repetition_;
    }

    public void setRepetition_(String repetition_) {
        this.repetition_ = repetition_;
    }

    public Datetime getApply_date_() {
        return apply_date_;
    }

    public void setApply_date_(Datetime apply_date_) {
        this.apply_date_ = apply_date_;
    }

    public Datetime getChange_date_() {
        return change_date_;
    }

    public void setChange_date_(Datetime change_date_) {
        this.change_date_ = change_date_;
    }

    public Datetime getTotal_date_() {
        return total_date_;
    }

    public void setTotal_date_(Datetime total_date_) {
        this.total_date_ = total_date_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public Integer getRework_times_() {
        return rework_times_;
    }

    public void setRework_times_(Integer rework_times_) {
        this.rework_times_ = rework_times_;
    }

    public String getDuty_user_() {
        return duty_user_;
    }

    public void setDuty_user_(String duty_user_) {
        this.duty_user_ = duty_user_;
    }

    public String getDuty_dept_() {
        return duty_dept_;
    }

    public void setDuty_dept_(String duty_dept_) {
        this.duty_dept_ = duty_dept_;
    }

    public String getCheck_user_() {
        return check_user_;
    }

    public void setCheck_user_(String check_user_) {
        this.check_user_ = check_user_;
    }

    public Integer getDuration_() {
        return duration_;
    }

    public void setDuration_(Integer duration_) {
        this.duration_ = duration_;
    }

    public Datetime getSchedule_time_() {
        return schedule_time_;
    }

    public void setSchedule_time_(Datetime schedule_time_) {
        this.schedule_time_ = schedule_time_;
    }

    public Datetime getInternal_time_() {
        return internal_time_;
    }

    public void setInternal_time_(Datetime internal_time_) {
        this.internal_time_ = internal_time_;
    }

    public int getPostpone_num_() {
        return postpone_num_;
    }

    public void setPostpone_num_(int postpone_num_) {
        this.postpone_num_ = postpone_num_;
    }

    public Datetime getPractical_time_() {
        return practical_time_;
    }

    public void setPractical_time_(Datetime practical_time_) {
        this.practical_time_ = practical_time_;
    }

    public Datetime getReview_time_() {
        return review_time_;
    }

    public void setReview_time_(Datetime review_time_) {
        this.review_time_ = review_time_;
    }

    // Returns the boxed value, so it may be null on an entity that has not been inserted yet.
    public Boolean isAppreciable_() {
        return appreciable_;
    }

    // Takes a primitive, so a setter call can never store null here.
    public void setAppreciable_(boolean appreciable_) {
        this.appreciable_ = appreciable_;
    }

    public boolean isApply_() {
        return apply_;
    }

    public void setApply_(boolean apply_) {
        this.apply_ = apply_;
    }

    public boolean isRequirement_() {
        return requirement_;
    }

    public void setRequirement_(boolean requirement_) {
        this.requirement_ = requirement_;
    }

    public boolean isTask_() {
        return task_;
    }

    public void setTask_(boolean task_) {
        this.task_ = task_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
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

    public String getMobile_() {
        return mobile_;
    }

    public void setMobile_(String mobile_) {
        this.mobile_ = mobile_;
    }

    public String getUrgency_() {
        return urgency_;
    }

    public void setUrgency_(String urgency_) {
        this.urgency_ = urgency_;
    }

    public String getApply_user_() {
        return apply_user_;
    }

    // The parameter is named submit_user_, but it sets apply_user_.
    public void setApply_user_(String submit_user_) {
        this.apply_user_ = submit_user_;
    }

    public String getApply_dept_() {
        return apply_dept_;
    }

    public void setApply_dept_(String apply_dept_) {
        this.apply_dept_ = apply_dept_;
    }

    public boolean isRecurring_() {
        // Null-safe. A null or false stored value both read as false.
        return Boolean.TRUE.equals(recurring_);
    }

    public void setRecurring_(boolean recurring_) {
        this.recurring_ = recurring_;
    }

    public String getReason_() {
        return reason_;
    }

    public void setReason_(String reason_) {
        this.reason_ = reason_;
    }

    public String getAuditor_() {
        return auditor_;
    }

    public void setAuditor_(String auditor_) {
        this.auditor_ = auditor_;
    }

    public boolean isRequired_recheck_() {
        // Same null handling as isRecurring_, so a missing value means a recheck user is not
        // required.
        return Boolean.TRUE.equals(required_recheck_);
    }

    public void setRequired_recheck_(boolean required_recheck_) {
        this.required_recheck_ = required_recheck_;
    }

    public String getRecheck_user_() {
        return recheck_user_;
    }

    public void setRecheck_user_(String recheck_user_) {
        this.recheck_user_ = recheck_user_;
    }

    public boolean isRequired_test_() {
        // A null stored value reads as false, meaning a test number is not required.
        return Boolean.TRUE.equals(required_test_);
    }

    public void setRequired_test_(boolean required_test_) {
        this.required_test_ = required_test_;
    }

    public String getTest_no_() {
        return test_no_;
    }

    public void setTest_no_(String test_no_) {
        this.test_no_ = test_no_;
    }

    // A boxed Integer that no hook in this class fills, so it stays null unless a caller sets it.
    public Integer getBbs_id_() {
        return bbs_id_;
    }

    public void setBbs_id_(Integer bbs_id_) {
        this.bbs_id_ = bbs_id_;
    }
}
