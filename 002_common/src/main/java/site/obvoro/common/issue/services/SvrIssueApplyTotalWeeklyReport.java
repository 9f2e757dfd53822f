/*
 * Builds a weekly plan report of apply totals scheduled within a required date range. It first
 * finds the matching totals, excluding voided ones and applying optional status and department
 * filters. It then fills one output row per total from three parts: names from project and
 * department batch caches, child requirement counts from a per-total detail query, and star, moon
 * and sun flags from the current user's marks. The rows are sorted by department name before
 * return.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;

@Component
@Description(value = "工单每周计划报表")
public class SvrIssueApplyTotalWeeklyReport extends CustomEntityService<SvrIssueApplyTotalWeeklyReport.HeadInEntity, EmptyEntity, EmptyEntity, SvrIssueApplyTotalWeeklyReport.BodyOutEntity> {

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
    }

    public static class BodyOutEntity extends IssueApplyTotalEntity {

        @Column(name = "项目名称")
        String project_name_;
        @Column(name = "责任部门")
        String dept_name_;
        @Column(name = "预计工时")
        int duration_;
        @Column(name = "需求数量")
        int child_;
        @Column(name = "完成数量")
        int finish_;
        @Column(name = "标记-星星")
        boolean type1_;
        @Column(name = "标记-月亮")
        boolean type2_;
        @Column(name = "标记-太阳")
        boolean type3_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // Stops the request when the head or either date is missing; past this point the query
        // callback can dereference headIn and both dates.
        DataValidateException.stopRun(Lang.as("查询日期不能为空"), headIn == null || headIn.date_from_ == null || headIn.date_to_ == null);
        // The range runs from the start of the first day to the end of the last, so a
        // Monday-to-Friday request includes everything scheduled on Friday. Only rows with apply_
        // set are kept, and voided totals are always excluded, even if status_ asks for them.
        Set<IssueApplyTotalEntity> many = EntityQuery.findMany(handle, IssueApplyTotalEntity.class, (Consumer<SqlWhere>) where -> {
            where.between("schedule_time_", headIn.date_from_.toDayStart(), headIn.date_to_.toDayEnd());
            where.eq("apply_", true);
            where.neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废);
            // Any status other than -1 is compared for equality exactly as given.
            if (!Utils.isEmpty(headIn.status_)) {
                // -1 selects every status before going online
                if (("-1").equals(headIn.status_)) {
                    where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
                } else {
                    where.eq("status_", headIn.status_);
                }
            }
            // The department filter matches the total's duty department code.
            if (!Utils.isEmpty(headIn.dept_)) {
                where.eq("duty_dept_", headIn.dept_);
            }
        });
        // The three caches are created once before the loop, and each total is then looked up by
        // key instead of by a separate query.
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        BatchCache<IssueMarkEntity> markBatch = EntityQuery.findBatch(handle, IssueMarkEntity.class);

        DataSet dataOut = new DataSet();
        for (IssueApplyTotalEntity item : many) {
            BodyOutEntity entity = new BodyOutEntity();
            // Names are resolved from the total's project code and duty department code.
            entity.project_name_ = projectBatch.getOrDefault(IssueProjectEntity::getName_, item.getProject_());
            entity.dept_name_ = deptBatch.getOrDefault(DeptEntity::getName_, item.getDuty_dept_());
            //子工单
            Set<IssueApplyDetailEntity> find = EntityQuery.findMany(handle, IssueApplyDetailEntity.class, (Consumer<SqlWhere>) r ->
                    r.eq("parent_", item.getApply_no_()).eq("requirement_", true).neq("UID_", item.getUID_()));
            // Voided children are dropped from both counts. For example, with four children (one
            // voided, one online, two earlier), child_ is 3 and finish_ is 1. The explicit voided
            // check keeps those rows out of finish_ wherever that status sits in the enum order.
            entity.child_ = (int) find.stream().filter(o -> o.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废).count();//需求数量
            entity.finish_ = (int) find.stream().filter(o -> ((o.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) && (o.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废))).count();
            // Marks are keyed by the current user's code plus the apply number; when no mark
            // exists the three flags keep their default false.
            markBatch.get(new String[]{handle.getUserCode(), item.getApply_no_()}).ifPresent(mark -> {
                entity.type1_ = mark.getType1_();
                entity.type2_ = mark.getType2_();
                entity.type3_ = mark.getType3_();
            });
            // BodyOutEntity inherits the total's fields, but only its extra fields are set here,
            // so item is loaded second to fill the inherited columns with the record's own values.
            dataOut.append().current().loadFromEntity(entity).loadFromEntity(item);
        }

        dataOut.setSort("dept_name_");
        return dataOut.setOk();
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyTotalWeeklyReport.class);
    }
}
