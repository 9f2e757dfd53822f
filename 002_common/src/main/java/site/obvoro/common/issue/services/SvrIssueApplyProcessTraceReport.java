/*
 * Builds a progress-trace report of work orders in the 已上线 state that have apply_ set and were
 * created inside a required date range. Only orders whose practical time is earlier than the end
 * of the day three days ago are included. Department and duty-user filters are applied in the
 * database query itself. Each order gets project, department, type and user names, a count of its
 * non-voided requirement details, the summed hours of its non-voided tasks, and the current user's
 * marks. The rows are sorted by duty-user code, type and title.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;

/**
 * Takes a head record only and returns one BodyOutEntity row per selected work order.
 */
@Component
@Description("工单执行进度跟踪报表服务")
public class SvrIssueApplyProcessTraceReport
        extends CustomEntityService<SvrIssueApplyProcessTraceReport.HeadInEntity, EmptyEntity,
        EmptyEntity, SvrIssueApplyProcessTraceReport.BodyOutEntity> {

    /**
     * Cached user list, used to turn the duty-user and auditor codes into names.
     */
    @Autowired
    private UserList userList;

    /**
     * Both dates are checked in process. dept_ is matched against the order's duty_dept_ column,
     * and duty_user_ against duty_user_.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "查询起始日期", nullable = false)
        FastDate date_from_;
        @Column(name = "查询截止日期", nullable = false)
        FastDate date_to_;
        @Column(name = "责任部门")
        String dept_;
        @Column(name = "责任人")
        String duty_user_;
    }

    /**
     * Output row that carries every work-order field plus display names, counts, summed hours and
     * mark flags.
     */
    public static class BodyOutEntity extends IssueApplyTotalEntity {
        @Column(name = "项目名称")
        String project_name_;
        @Column(name = "责任部门")
        String dept_name_;
        @Column(name = "责任人")
        String duty_user_name_;
        @Column(name = "结案人员")
        String auditor_name_;
        @Column(name = "工单类型")
        String type_name_;
        @Column(name = "预计工时")
        int duration_;
        @Column(name = "需求数量")
        int child_;
        @Column(name = "标记-星星")
        boolean type1_;
        @Column(name = "标记-月亮")
        boolean type2_;
        @Column(name = "标记-太阳")
        boolean type3_;
    }

    /**
     * The creation window includes all of date_to_ because of toDayEnd. The practical-time cutoff
     * depends on the current clock: a run on the 10th keeps only orders finished before the end of
     * the 7th, so one finished on the 8th is left out.
     */
    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws DataException {
        // 校验查询日期不能为空
        DataValidateException.stopRun(Lang.as("查询起始日期和截止日期不能为空"), headIn == null
                || headIn.date_from_ == null || headIn.date_to_ == null);
        // 已上线的工单
        var listTotal = EntityQuery.findMany(handle, IssueApplyTotalEntity.class, where -> {
            where.eq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
            where.eq("apply_", true);
            // 过滤责任部门
            if (!Utils.isEmpty(headIn.dept_)) {
                where.eq("duty_dept_", headIn.dept_);
            }
            // 过滤责任人
            if (!Utils.isEmpty(headIn.duty_user_)) {
                where.eq("duty_user_", headIn.duty_user_);
            }
            where.gte("create_time_", headIn.date_from_);
            where.lte("create_time_", headIn.date_to_.toDayEnd());
            // practical_time_ 不晚于三天前当日
            where.lt("practical_time_", new Datetime().inc(Datetime.DateType.Day, -3).toDayEnd());
        });
        // Loaded once so that each order's name and mark lookups do not query again.
        var projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        var markBatch = EntityQuery.findBatch(handle, IssueMarkEntity.class);

        // 数据结果集
        var dataOut = new DataSet();
        for (var item : listTotal) {
            var entity = new BodyOutEntity();
            // Project and department names are looked up by the order's own codes.
            entity.project_name_ = projectBatch.getOrDefault(IssueProjectEntity::getName_, item.getProject_());
            entity.dept_name_ = deptBatch.getOrDefault(DeptEntity::getName_, item.getDuty_dept_());
            // Uses the enum constant's name as the display text.
            entity.type_name_ = item.getType_().name();
            // Name lookups are skipped for blank codes, so the name field stays null for them.
            if (!Utils.isEmpty(item.getDuty_user_())) {
                entity.duty_user_name_ = userList.getName(item.getDuty_user_());
            }
            if (!Utils.isEmpty(item.getAuditor_())) {
                entity.auditor_name_ = userList.getName(item.getAuditor_());
            }
            // 需求数量：排除已作废
            var details = EntityQuery.findMany(handle, IssueApplyDetailEntity.class, where -> {
                where.eq("apply_no_", item.getApply_no_());
                where.eq("requirement_", true);
            });
            // Requirement details under this apply number count unless they are voided. Five
            // details with one voided give 4.
            entity.child_ = (int) details.stream()
                    .filter(detail -> detail.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废).count();
            // 预计工时：未作废任务的工时合计
            var issues = EntityQuery.findMany(handle, IssueInfoEntity.IX_Corp_Apply_It.class, where -> {
                where.eq("apply_no_", item.getApply_no_());
                where.eq("task_", true);
            });
            // Tasks without a duration are skipped before unboxing, and voided tasks add nothing.
            // Durations 3, none and 5, with the 5 voided, sum to 3.
            entity.duration_ = issues.stream().filter(issue -> issue.getDuration_() != null)
                    .filter(issue -> issue.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废)
                    .mapToInt(IssueInfoEntity::getDuration_).sum();
            // 标记
            markBatch.get(handle.getUserCode(), item.getApply_no_()).ifPresent(mark -> {
                // Mark flags are copied only when the session user has marked this apply number.
                entity.type1_ = mark.getType1_();
                entity.type2_ = mark.getType2_();
                entity.type3_ = mark.getType3_();
            });
            // 追加数据
            dataOut.append().current().loadFromEntity(entity).loadFromEntity(item);
        }
        // 指定排序
        dataOut.setSort(new String[] { "duty_user_", "type_", "title_" });

        // The sort has already been set above, so the result goes back marked successful.
        return dataOut.setOk();
    }
}
