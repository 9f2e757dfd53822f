/*
 * Summarises task issues per department over a date window and returns the window dates in the
 * head. For each department, it keeps only enabled users present in the apply flow cache and skips
 * departments left with none. It asks UserIssueRecord for each user's unfinished, finished, total
 * and overdue counts, sums them into one row, and records who has the most tasks, the fewest tasks
 * and the fewest finished. UserIssueRecord is also used by the detail service, so both views count
 * the same way.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;

@Component
@Description(value = "研发效率看板")
public class SvrIssueDevelopEfficiencyPanel extends CustomEntityService<SvrIssueDevelopEfficiencyPanel.HeadInEntity, EmptyEntity, SvrIssueDevelopEfficiencyPanel.HeadOutEntity, SvrIssueDevelopEfficiencyPanel.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "部门代码")
        String dept_code_;

        @Column(name = "统计起始日期")
        FastDate start_date_;

        @Column(name = "统计结束日期")
        FastDate end_date_;
    }

    public static class HeadOutEntity extends CustomEntity {
        @Column(name = "统计起始日期")
        String start_date_;

        @Column(name = "统计结束日期")
        String end_date_;
    }

    public static class BodyOutEntity extends CustomEntity {

        @Column(name = "部门名称")
        String dept_name_;

        @Column(name = "部门代码")
        String dept_code_;

        @Column(name = "部门人数")
        int dept_num_;

        @Column(name = "未上线数")
        int unfinished_sum_;

        @Column(name = "已上线数")
        int finish_sum_;

        @Column(name = "任务总数")
        int week_sum_;

        @Column(name = "任务最多的研发")
        String week_max_name_;

        @Column(name = "任务最多")
        int week_max_;

        @Column(name = "任务最少的研发")
        String week_min_name_;

        @Column(name = "任务最少")
        int week_min_;

        @Column(name = "完成最少的研发")
        String finish_min_name_;

        @Column(name = "完成最少")
        int finish_min_;

        @Column(name = "逾期任务")
        int time_out_sum_;

    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        DataSet dataOut = new DataSet();

        Datetime now = new Datetime();
        // The default window is the seven calendar days ending today, from six days ago at day
        // start to today's day end; either bound can be replaced independently by a non-empty
        // input date.
        Datetime thisStartOfWeek = now.inc(Datetime.DateType.Day, -6).toDayStart();
        Datetime thisEndOfWeek = now.toDayEnd();
        if (headIn != null && headIn.start_date_ != null && !headIn.start_date_.isEmpty()) {
            thisStartOfWeek = headIn.start_date_.toDayStart();
        }
        if (headIn != null && headIn.end_date_ != null && !headIn.end_date_.isEmpty()) {
            thisEndOfWeek = headIn.end_date_.toDayEnd();
        }

        // The head reports the dates actually used, including the defaults, so the caller can see
        // which window produced the figures.
        HeadOutEntity headOut = new HeadOutEntity();
        headOut.start_date_ = thisStartOfWeek.getDate();
        headOut.end_date_ = thisEndOfWeek.getDate();
        dataOut.head().loadFromEntity(headOut);

        // With no head or no department code, every department is summarised.
        Set<DeptEntity> taskDeptSet = EntityQuery.findMany(handle, DeptEntity.class, where -> {
            if (headIn != null && !Utils.isEmpty(headIn.dept_code_)) {
                where.eq("Code_", headIn.dept_code_);
            }
        });

        // One flow cache is shared across all departments and looked up by user code.
        BatchCache<IssueApplyFlowEntity> batchAppFlow = EntityQuery.findBatch(handle, IssueApplyFlowEntity.class);
        for (DeptEntity entity : taskDeptSet) {
            BodyOutEntity bodyOut = new BodyOutEntity();
            bodyOut.dept_name_ = entity.getName_();
            bodyOut.dept_code_ = entity.getCode_();

            Set<UserInfoEntity> infos = EntityQuery.findMany(handle, UserInfoEntity.class, where -> where.eq("DeptCode_", entity.getCode_()).eq("Enabled_", true));
            // keep only users that take part in the apply flow
            infos.removeIf(o -> batchAppFlow.get(o.getCode_()).isEmpty());
            bodyOut.dept_num_ = infos.size();
            // A department with no qualifying users produces no row. This also means records is
            // never empty below, so the three ifPresent blocks always assign their fields.
            if (bodyOut.dept_num_ == 0) {
                continue;
            }

            List<UserIssueRecord> records = new ArrayList<>();
            for (UserInfoEntity userInfo : infos) {
                UserIssueRecord record = UserIssueRecord.getUserIssueRecord(handle, userInfo, thisStartOfWeek, thisEndOfWeek);
                bodyOut.unfinished_sum_ += record.unfinished();
                bodyOut.finish_sum_ += record.finish();
                bodyOut.week_sum_ += record.total();
                bodyOut.time_out_sum_ += record.timeOutSum();
                records.add(record);
            }

            // On ties the first record in iteration order wins, and that order follows the user
            // set, so the named person among equals is not fixed by this code.
            records.stream()
                    .max(Comparator.comparingInt(UserIssueRecord::total))
                    .ifPresent(o -> {
                        bodyOut.week_max_name_ = o.name();
                        bodyOut.week_max_ = o.total();
                    });

            records.stream()
                    .min(Comparator.comparingInt(UserIssueRecord::total))
                    .ifPresent(o -> {
                        bodyOut.week_min_name_ = o.name();
                        bodyOut.week_min_ = o.total();
                    });

            // The fewest-finished user is chosen separately and may differ from the fewest-tasks
            // user.
            records.stream()
                    .min(Comparator.comparingInt(UserIssueRecord::finish))
                    .ifPresent(o -> {
                        bodyOut.finish_min_name_ = o.name();
                        bodyOut.finish_min_ = o.finish();
                    });

            dataOut.append().current().loadFromEntity(bodyOut);
        }

        dataOut.setSort("dept_name_");
        return dataOut.setOk();
    }

    /**
     * Holds one user's counts over a window; total always equals unfinished plus finish, and
     * timeOutSum is counted across both.
     */
    public record UserIssueRecord(String name, int unfinished, int finish, int total, int timeOutSum) {

        /**
         * 获取某个员工任务单的数据情况
         *
         * @param handle    服务句柄
         * @param userInfo  员工信息
         * @param startTime 统计起始时间
         * @param endTime   统计结束时间
         * @return 员工任务单情况的记录
         */
        public static UserIssueRecord getUserIssueRecord(IHandle handle, UserInfoEntity userInfo, Datetime startTime, Datetime endTime) {
            // Selects the user's issues flagged as tasks whose internal_time_ lies in the window;
            // schedule time is not part of the filter.
            var fmList = EntityQuery.findMany(handle, IssueInfoEntity.class, where -> where.eq("duty_user_", userInfo.getCode_())
                    .between("internal_time_", startTime, endTime)
                    .eq("task_", true));
            int unfinished = 0;
            int finish = 0;
            int timeOutSum = 0;
            int issueTotal = 0;
            Datetime now = new Datetime();
            for (IssueInfoEntity fm : fmList) {
                IssueApplyTotalEntity.ApplyStatusEnum status = fm.getStatus_();
                // Voided issues are skipped entirely and count toward no figure, overdue included.
                if (status == IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                    continue;
                }
                issueTotal++;
                // Relies on the enum's declaration order: every status declared before 已上线 is
                // unfinished, and 已上线 and later are finished.
                if (status.ordinal() < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                    unfinished++;
                } else {
                    finish++;
                }
                Datetime scheduleTime = fm.getSchedule_time_();
                Datetime practicalTime = fm.getPractical_time_();
                // An issue is overdue when its practical time, or the current time if none is set,
                // falls after the end of its scheduled day. For example, an issue scheduled for
                // the 5th and done on the afternoon of the 5th is on time; one done on the 6th, or
                // still open on the 6th, is overdue.
                Datetime timeOutTime = Optional.ofNullable(practicalTime).filter(time -> !time.isEmpty()).orElse(now);
                if (timeOutTime.after(scheduleTime.toDayEnd())) {
                    timeOutSum++;
                }
            }
            return new UserIssueRecord(userInfo.getName_(), unfinished, finish, issueTotal, timeOutSum);
        }
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueDevelopEfficiencyPanel.class);
    }
}
