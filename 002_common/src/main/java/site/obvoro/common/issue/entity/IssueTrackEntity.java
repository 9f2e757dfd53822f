/*
 * Maps one row of the MySQL task-tracking table s_issue_track, recording a work order's title, its
 * status before and after, the executing user, and when the record was created and finished. The
 * insert hook stamps only create_time_. getCostTime turns the create and finish times into working
 * seconds by removing the daily breaks held in SLEEP_TIMER, with getSleepTimer choosing which
 * breaks apply on a given weekday. The nested subclass declares a second key so rows can also be
 * addressed by work-order number alone.
 */
package site.obvoro.common.issue.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;

/**
 * The main key is corp, date, work order and executor; index1_ serves lookups by corp and date,
 * and index3_ serves lookups by corp and work order.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "date_", "apply_no_", "exec_user_" })
@Table(name = IssueTrackEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "index1_", columnList = "corp_no_,date_"), //
        @Index(name = "index3_", columnList = "corp_no_,apply_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("任务跟踪表")
public class IssueTrackEntity extends CustomEntity {
    public static final String TABLE = "s_issue_track";
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // 日期
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;
    // 工单号
    @History(master = true)
    @Column(name = "工单号", length = 20)
    private String apply_no_;
    // 任务标题
    @History
    @Column(name = "任务标题", length = 100, nullable = false)
    private String title_;
    // 任务开始状态
    @History
    @Column(name = "任务开始状态", length = 11, nullable = false)
    private ApplyStatusEnum old_status_;
    // 任务状态
    @History
    @Column(name = "任务状态", length = 11, nullable = false)
    private ApplyStatusEnum status_;
    // 执行人
    @Column(name = "执行人", length = 10, nullable = false)
    private String exec_user_;
    // 创建时间
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // 完成时间
    @Column(name = "完成时间", columnDefinition = "datetime")
    private Datetime finish_time_;

    // Declares the narrower key of corp plus apply_no_, matching index3_, so tracking rows of one
    // work order can be addressed without a date or executor.
    @EntityKey(fields = { "corp_no_", "apply_no_" }, corpNo = true)
    public static class Ix_CorpNo_Issue extends IssueTrackEntity {

    }

    // Only create_time_ is set here; corp_no_, date_ and the other non-null columns have to be
    // filled by the caller before insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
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

    public ApplyStatusEnum getOld_status_() {
        return old_status_;
    }

    public void setOld_status_(ApplyStatusEnum old_status_) {
        this.old_status_ = old_status_;
    }

    public ApplyStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(ApplyStatusEnum status_) {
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

    // Derived, not stored: @JsonIgnore keeps it out of Jackson output. With no finish time it
    // measures up to the current moment, so the value keeps growing while the task is open.
    @JsonIgnore
    public int getCostTime() {
        return getCostTime(getCreate_time_(), getFinish_time_());
    }

    // 每天的休息时间段
    private static final List<SleepTimeRecord> SLEEP_TIMER = new ArrayList<>();

    static {
        // Order matters: getSleepTimer treats element 0 as the only break kept on Wednesdays, so
        // the lunch break has to stay first.
        SLEEP_TIMER.add(new SleepTimeRecord("12:30:00", "13:30:00"));
        SLEEP_TIMER.add(new SleepTimeRecord("17:30:00", "18:00:00"));
    }

    // Times are HH:mm:ss strings that getCostTime appends to a day's date text to build that day's
    // break boundaries.
    public record SleepTimeRecord(String startTime, String endTime) {
    }

    // 计算两个时间相差的秒数，去掉休息时间
    public static int getCostTime(Datetime startTime, Datetime finishTime) {
        // 如果结束时间为空，则为当前时间
        Datetime endTime = Optional.ofNullable(finishTime).filter(v -> !v.isEmpty()).orElseGet(() -> new Datetime());

        // 计算两个时间跨越的天数
        int days = endTime.subtract(DateType.Day, startTime) + 1;

        // Example: a task created at 09:00 and finished at 14:00 on one non-Wednesday day gives
        // days = 1. Lunch from 12:30 to 13:30 lies inside and adds 3600, while the 17:30 break
        // starts after 14:00 and is skipped, so the result is 18000 - 3600 = 14400 seconds.
        int sleepTime = 0;
        for (int i = 0; i < days; i++) {
            // Each pass takes the start moment shifted by i days; only its date part is used
            // below, joined with the break times.
            var date = startTime.inc(DateType.Day, i);
            List<SleepTimeRecord> sleepTimer = getSleepTimer(date);
            for (var record : sleepTimer) {
                var startSleepTime = new Datetime(String.join(" ", date.getDate(), record.startTime()));
                var endSleepTime = new Datetime(String.join(" ", date.getDate(), record.endTime()));
                // A break already under way at startTime counts from startTime, e.g. a task
                // created at 13:00 still has 13:00 to 13:30 deducted.
                if (startSleepTime.before(startTime) && endSleepTime.after(startTime))
                    startSleepTime = startTime;
                // 如果休息时间在开工时间范围内，则统计休息时间，否则跳过
                if (startSleepTime.between(startTime, endTime)) {
                    // A break that starts inside the span but ends after endTime is counted only
                    // up to endTime; one that ends by startTime is skipped.
                    var time = endSleepTime.between(startTime, endTime) ? endSleepTime : endTime;
                    sleepTime += time.subtract(DateType.Second, startSleepTime);
                }
            }
        }
        // Gives the elapsed seconds between the two moments less every deducted break; the day
        // loop also covers the start day because of the + 1 above.
        return endTime.subtract(DateType.Second, startTime) - sleepTime;
    }

    // 周三只扣除第一个休息时间段
    private static List<SleepTimeRecord> getSleepTimer(Datetime date) {
        // ISO weekday numbering runs from Monday = 1, so 3 is Wednesday; on that day only the
        // lunch break is deducted, and 17:30 to 18:00 counts as work time.
        DayOfWeek week = date.asLocalDate().getDayOfWeek();
        if (week.getValue() == 3) {
            return List.of(SLEEP_TIMER.get(0));
        } else
            return SLEEP_TIMER;
    }
}
