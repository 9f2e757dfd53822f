/*
 * Builds a weekly task report. It reads task issues whose schedule_time_ lies in a date range and
 * are not voided, then adds to each its project name, department name, duty user name, the current
 * user's marks and total logged hours. HeadInEntity carries the filters; BodyOutEntity holds the
 * issue columns plus these derived ones. Rows are sorted by duty user name before being returned.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;
import site.obvoro.common.issue.entity.IssueTrackEntity;

@Component
@Description("任务每周计划报表")
public class SvrIssueWeeklyReport
        extends CustomEntityService<SvrIssueWeeklyReport.HeadInEntity, EmptyEntity, EmptyEntity, SvrIssueWeeklyReport.BodyOutEntity> {

    /**
     * Turns each duty_user_ code into a display name, once per row.
     */
    @Autowired
    private UserList userList;

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        /**
         * Both dates are required; process stops with an error when either is null.
         */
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
     * Extending IssueInfoEntity lets one output row carry the issue columns together with the
     * derived fields below.
     */
    public static class BodyOutEntity extends IssueInfoEntity {
        @Column(name = "项目名称")
        String project_name_;
        @Column(name = "责任部门")
        String duty_dept_name_;
        @Column(name = "责任人员")
        String duty_user_name_;
        @Column(name = "耗时")
        double cost_time_;
        @Column(name = "标记-星星")
        boolean type1_;
        @Column(name = "标记-月亮")
        boolean type2_;
        @Column(name = "标记-太阳")
        boolean type3_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // The null check on headIn comes first in the condition, so the dates are never read from
        // a null head.
        DataValidateException.stopRun(Lang.as("查询日期不能为空"), headIn == null || headIn.date_from_ == null || headIn.date_to_ == null);

        // 按日期、状态查询任务
        Set<IssueInfoEntity> many = EntityQuery.findMany(handle, IssueInfoEntity.class, (Consumer<SqlWhere>) where -> {
            where.between("schedule_time_", headIn.date_from_.toDayStart(), headIn.date_to_.toDayEnd());
            where.eq("task_", true);
            where.neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废);
            // 选中正在处理时，查询未上线的数据
            if (!Utils.isEmpty(headIn.status_)) {
                // Any status_ other than "-1" is matched exactly. The range runs from the start of
                // date_from_ to the end of date_to_, so both end days count, and voided issues
                // stay excluded under every status choice.
                if ("-1".equals(headIn.status_))
                    where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
                else
                    where.eq("status_", headIn.status_);
            }
            // 根据责任部门、责任人员查询
            if (!Utils.isEmpty(headIn.dept_))
                where.eq("duty_dept_", headIn.dept_);
            if (!Utils.isEmpty(headIn.duty_user_))
                where.eq("duty_user_", headIn.duty_user_);
        });

        // The three caches are created once, before the loop, and reused for every row instead of
        // being built per issue.
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        BatchCache<IssueMarkEntity> markBatch = EntityQuery.findBatch(handle, IssueMarkEntity.class);
        DataSet dataOut = new DataSet();
        for (IssueInfoEntity item : many) {
            BodyOutEntity entity = new BodyOutEntity();
            entity.setApply_no_(item.getApply_no_());
            entity.setPractical_time_(item.getPractical_time_());
            entity.project_name_ = projectBatch.getOrDefault(IssueProjectEntity::getName_, item.getProject_());
            entity.duty_dept_name_ = deptBatch.getOrDefault(DeptEntity::getName_, item.getDuty_dept_());
            entity.duty_user_name_ = userList.getName(item.getDuty_user_());
            // Marks are looked up by the viewing user's code and the issue number, so type1_ to
            // type3_ show the caller's own marks and stay false when there are none.
            markBatch.get(handle.getUserCode(), item.getApply_no_()).ifPresent(mark -> {
                entity.type1_ = mark.getType1_();
                entity.type2_ = mark.getType2_();
                entity.type3_ = mark.getType3_();
            });
            // 依据耗时记录累计耗时（小时）
            Set<IssueTrackEntity.Ix_CorpNo_Issue> tracks = EntityQuery.findMany(handle,
                    IssueTrackEntity.Ix_CorpNo_Issue.class, item.getApply_no_());
            // Track costs are summed in seconds, converted to hours and rounded to two decimals;
            // for example, tracks of 5400 s and 1800 s give 7200 / 3600 = 2.0 hours. Each issue
            // runs its own track query.
            entity.cost_time_ = Utils.roundTo(tracks.stream()
                    .map(IssueTrackEntity::getCostTime)
                    .mapToDouble(second -> second / 3600.0D)
                    .sum(), -2);
            // The issue is loaded after the derived entity, so for any column both carry, the
            // value from item ends up in the row.
            dataOut.append().current().loadFromEntity(entity).loadFromEntity(item);
        }
        // The set of issues has no fixed order, so this sort sets the only order of the result.
        dataOut.setSort(new String[]{"duty_user_name_"});
        return dataOut.setOk();
    }

    /**
     * Calls ServiceSign.buildSourceCode for this class; process never calls it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueWeeklyReport.class);
    }
}
