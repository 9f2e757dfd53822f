/*
 * Maps one row of s_issue_track, which holds a task title with its starting and current status,
 * the executor and the date, and computes how long the tracked work took. The nested key subclass
 * reuses every column but keys by corp and work order number, while the outer key also includes
 * date and executor. getCostTime measures seconds from creation to finish, or to the current time
 * while the task has no finish, and subtracts the fixed rest periods on each day the span covers.
 * On Wednesday only the midday break is subtracted. The static break list is shared by all calls
 * and is only read after class initialisation.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.DayOfWeek;
import java.util.ArrayList;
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

@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "date_", "apply_no_", "exec_user_" })
@Table(name = IssueTrackEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,date_"),
        @Index(name = "index3_", columnList = "corp_no_,apply_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("任务跟踪表")
public class IssueTrackEntity extends CustomEntity {
    public static final String TABLE = "s_issue_track";

    // Same columns with a narrower key of corp and apply_no_, so lookups can go by work order
    // alone instead of by the four-field key of the outer class.
    @EntityKey(fields = { "corp_no_", "apply_no_" }, corpNo = true)
    public static class Ix_CorpNo_Issue extends IssueTrackEntity {

    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;

    @Column(name = "工单号", length = 20, nullable = true)
    @History(master = true)
    private String apply_no_;

    @Column(name = "任务标题", length = 100, nullable = false)
    @History
    private String title_;

    @Column(name = "任务开始状态", length = 11, nullable = false)
    @History
    private IssueApplyTotalEntity.ApplyStatusEnum old_status_;

    @Column(name = "任务状态", length = 11, nullable = false)
    @History
    private IssueApplyTotalEntity.ApplyStatusEnum status_;

    @Column(name = "执行人", length = 10, nullable = false)
    private String exec_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Null or empty while the task is open, and in that case getCostTime measures up to the
    // current time.
    @Column(name = "完成时间", nullable = true, columnDefinition = "datetime")
    private Datetime finish_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Only create_time_ is stamped here; corp, date and executor stay as the caller set them.
        this.setCreate_time_(new Datetime());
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

    public Datetime getDate_() {
        return date_;
    }

    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }

    public String getApply_no_() {
        return apply_no_;
    }

    public void setApply_no_(String apply_no_) {
        this.apply_no_ = apply_no_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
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

    public String getExec_user_() {
        return exec_user_;
    }

    public void setExec_user_(String exec_user_) {
        this.exec_user_ = exec_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getFinish_time_() {
        return finish_time_;
    }

    public void setFinish_time_(Datetime finish_time_) {
        this.finish_time_ = finish_time_;
    }

    // Seconds from create_time_ to finish_time_, minus breaks, computed by the static overload;
    // Jackson's @JsonIgnore keeps this derived value out of JSON output.
    @JsonIgnore
    public int getCostTime() {
        return getCostTime(this.getCreate_time_(), this.getFinish_time_());
    }

    // 休息时间段，周三只计算第一条记录
    private static final List<SleepTimeRecord> SLEEP_TIMER = new ArrayList<>();
    static {
        // Times are HH:mm:ss strings joined onto each day's date in getCostTime. The midday break
        // must stay first, because getSleepTimer keeps only index 0 on Wednesdays.
        SLEEP_TIMER.add(new SleepTimeRecord("12:30:00", "13:30:00"));
        SLEEP_TIMER.add(new SleepTimeRecord("17:30:00", "18:00:00"));
    }

    // Plain pair of time-of-day strings, parsed only when they are combined with a date.
    public record SleepTimeRecord(String startTime, String endTime) {
    }

    // Example: a start on Monday at 09:00 and a finish at 14:00 the same day give 18000 elapsed
    // seconds. The 12:30 to 13:30 break lies wholly inside and subtracts 3600, and the 17:30 break
    // starts after the finish and is skipped, so the result is 14400.
    public static int getCostTime(Datetime startTime, Datetime finishTime) {
        // A null or empty finish means the task is still open, so the span runs to the current
        // time and the result grows with each call.
        Datetime endTime = Optional.ofNullable(finishTime).filter(f -> !f.isEmpty()).orElseGet(Datetime::new);

        // 按天循环计算
        int days = endTime.subtract(Datetime.DateType.Day, startTime) + 1;
        // Break seconds are summed across all days and subtracted once at the end.
        int sleepTime = 0;
        // When days comes out zero or less, the loop is skipped and the raw difference is returned
        // unchanged, possibly negative.
        for (int i = 0; i < days; i++) {
            // Day i keeps startTime's clock time, but only its date part is used below to place
            // the breaks.
            Datetime date = startTime.inc(Datetime.DateType.Day, i);

            // 取休息时间列表
            List<SleepTimeRecord> sleepTimer = getSleepTimer(date);
            // 按时间计算
            for (SleepTimeRecord record : sleepTimer) {
                Datetime startSleepTime = new Datetime(String.join(" ", date.getDate(), record.startTime()));
                Datetime endSleepTime = new Datetime(String.join(" ", date.getDate(), record.endTime()));
                // A break already under way at startTime counts from startTime; one that ends by
                // startTime is skipped. Example: starting at 13:00 counts 1800 of the 12:30 break.
                if (startSleepTime.before(startTime) && endSleepTime.after(startTime))
                    startSleepTime = startTime;
                // Breaks starting outside the span are skipped. This drops first-day breaks that
                // ended before startTime and last-day breaks that begin after endTime.
                if (!startSleepTime.between(startTime, endTime)) {
                    continue;
                }

                // A break cut short by the finish counts only up to endTime; for example,
                // finishing at 13:00 counts 1800 seconds of the 12:30 break.
                sleepTime = sleepTime + ((endSleepTime.between(startTime, endTime) ? endSleepTime : endTime).subtract(Datetime.DateType.Second, startSleepTime));
            }
        }
        return endTime.subtract(Datetime.DateType.Second, startTime) - sleepTime;
    }

    // On other days this returns the shared static list itself, so callers must only read the
    // result; on Wednesday it returns an immutable one-item list.
    private static List<SleepTimeRecord> getSleepTimer(Datetime date) {
        DayOfWeek week = date.asLocalDate().getDayOfWeek();
        // DayOfWeek numbers Monday as 1, so 3 is Wednesday.
        if (week.getValue() == 3) {
            return List.of(SLEEP_TIMER.get(0));
        } else {
            return SLEEP_TIMER;
        }
    }

}
