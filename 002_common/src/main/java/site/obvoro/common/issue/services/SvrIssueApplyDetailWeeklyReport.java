/*
 * Builds a weekly plan report of requirement detail rows whose schedule time falls inside a
 * required date range. Voided rows are always left out, and optional status and duty-user filters
 * narrow the query. Project, department and mark tables are loaded once as batches. Each detail
 * row is then joined in memory with its duty user from the cached user list, filtered by that
 * user's department, and given display names, task counts and the current user's marks. The rows
 * are sorted by assignee name and then apply date.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;

/**
 * Takes only a head record as input, with no body, and returns one BodyOutEntity row per matching
 * requirement detail.
 */
@Component
@Description("需求每周计划报表")
public class SvrIssueApplyDetailWeeklyReport
        extends CustomEntityService<SvrIssueApplyDetailWeeklyReport.HeadInEntity,
        EmptyEntity, EmptyEntity, SvrIssueApplyDetailWeeklyReport.BodyOutEntity> {

    /**
     * Cached user list, looked up by user code to get the duty user's name and department code.
     */
    @Autowired
    private UserList userList;

    /**
     * date_from_ and date_to_ are checked in process, and the call stops if either is null. The
     * other fields are optional filters that are skipped when empty.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "起始日期", nullable = false)
        FastDate date_from_;
        @Column(name = "截止日期", nullable = false)
        FastDate date_to_;
        @Column(name = "状态")
        String status_;
        @Column(name = "责任部门")
        String dept_;
        @Column(name = "责任人员")
        String duty_user_;
    }

    /**
     * Output row that carries every field of the detail plus display names, task counts and the
     * three mark flags. The mark flags stay false when the user has no mark.
     */
    public static class BodyOutEntity extends IssueApplyDetailEntity {
        @Column(name = "项目名称")
        String project_name_;
        @Column(name = "责任部门")
        String dept_name_;
        @Column(name = "责任人员")
        String assignee_name_;
        @Column(name = "预计工时")
        int duration_;
        @Column(name = "任务数量")
        int child_;
        @Column(name = "完成数量")
        int finish_total_;

        @Column(name = "标记-星星")
        boolean type1_;
        @Column(name = "标记-月亮")
        boolean type2_;
        @Column(name = "标记-太阳")
        boolean type3_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn,
                              List<EmptyEntity> bodyIn) throws DataException {
        // 校验查询日期不能为空
        DataValidateException.stopRun(Lang.as("查询日期不能为空"), headIn == null
                || headIn.date_from_ == null || headIn.date_to_ == null);
        // 需求明细对象查询
        var listDetail = EntityQuery.findMany(handle, IssueApplyDetailEntity.class, where -> {
            // 计划时间在查询日期区间内
            where.between("schedule_time_", headIn.date_from_.toDayStart(), headIn.date_to_.toDayEnd());
            // 需求状态为：需求
            where.eq("requirement_", true);
            // 状态不为已作废的
            where.neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废);
            // 过滤状态
            if (!Utils.isEmpty(headIn.status_)) {
                // "-1" selects every status ranked below 已上线, and the 已作废 exclusion above still
                // applies. Any other non-empty value must match the status exactly.
                if ("-1".equals(headIn.status_)) {
                    // 状态小于已上线状态
                    where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
                } else {
                    // 获取传入的状态
                    where.eq("status_", headIn.status_);
                }
            }
            // 过滤负责人员
            if (!Utils.isEmpty(headIn.duty_user_)) {
                where.eq("duty_user_", headIn.duty_user_);
            }
        });
        // These batches are fetched once before the loop, so each row's project, department and
        // mark lookups do not run a query of their own.
        var projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        var markBatch = EntityQuery.findBatch(handle, IssueMarkEntity.class);

        // 数据结果集
        var dataOut = new DataSet();
        for (var item : listDetail) {
            // 负责人
            var optUserInfo = userList.get(item.getDuty_user_());
            // The department comes from the duty user's profile, not from the detail. It is empty
            // when the user code is not in the user list.
            var deptCode = optUserInfo.map(UserInfoEntity::getDeptCode_);
            // 部门不为空，则需要进行过滤
            if (!Utils.isEmpty(headIn.dept_) && !headIn.dept_.equals(deptCode.orElse(null))) {
                continue;
            }
            // child_ counts the task records whose parent is this detail's apply number and whose
            // status is not voided, excluding the detail's own UID. finish_total_ counts those
            // whose status ordinal is at or after 已上线. For example, tasks in states 已上线, 已作废 and
            // two earlier states give child_ 3 and finish_total_ 1.
            var entity = new BodyOutEntity();
            // The name is empty when either the user or the department is missing.
            entity.dept_name_ = deptCode.flatMap(deptBatch::get)
                    .map(DeptEntity::getName_).orElse("");
            // Falls back to the raw user code, so the row still shows who is responsible.
            entity.assignee_name_ = optUserInfo.map(UserInfoEntity::getName_)
                    .orElse(item.getDuty_user_());
            entity.project_name_ = projectBatch.getOrDefault(IssueProjectEntity::getName_, item.getProject_());
            // 该明细下的任务
            var issueInfos = EntityQuery.findMany(handle, IssueInfoEntity.IX_Corp_Apply_It.class, where -> {
                where.eq("parent_", item.getApply_no_());
                where.eq("task_", true);
                // 排除自身
                where.neq("UID_", item.getUID_());
            }).stream().filter(issue -> issue.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废)
                    .collect(Collectors.toSet());
            // 任务数量
            entity.child_ = issueInfos.size();
            // 完成数量：状态已上线以上
            entity.finish_total_ = (int) issueInfos.stream().filter(info ->
                    info.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()
                            && info.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废).count();
            // 标记
            markBatch.get(handle.getUserCode(), String.join("-", item.getApply_no_())).ifPresent(mark -> {
                // The mark is keyed by the session user's code and the apply number. String.join
                // with a single element returns the apply number unchanged. When no mark exists,
                // nothing here runs.
                entity.type1_ = mark.getType1_();
                entity.type2_ = mark.getType2_();
                entity.type3_ = mark.getType3_();
            });
            // 追加数据
            dataOut.append().current().loadFromEntity(entity).loadFromEntity(item);
        }
        // 指定排序
        dataOut.setSort(new String[] { "assignee_name_", "apply_date_" });

        // The rows were sorted just above. setOk marks the result as successful, even when no rows
        // matched.
        return dataOut.setOk();
    }

    /**
     * Passes this class to ServiceSign.buildSourceCode. The service's process method never calls
     * it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyDetailWeeklyReport.class);
    }
}
