/*
 * Gives a per-employee breakdown of task counts for one required department over a date window.
 * The window defaults to the seven days ending today and can be overridden at either end. Enabled
 * users of the department are kept only if they appear in the apply flow cache. Each user's counts
 * come from SvrIssueDevelopEfficiencyPanel.UserIssueRecord, so this detail view and the department
 * panel compute the same figures.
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
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;

@Component
@Description(value = "研发效率看板详情")
public class SvrIssueDevelopEfficiencyDetail extends CustomEntityService<SvrIssueDevelopEfficiencyDetail.HeadInEntity, EmptyEntity, EmptyEntity, SvrIssueDevelopEfficiencyDetail.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "部门代码", nullable = false)
        String dept_code_;

        @Column(name = "用户代码")
        String user_code_;

        @Column(name = "统计起始日期")
        FastDate start_date_;

        @Column(name = "统计结束日期")
        FastDate end_date_;
    }

    public static class BodyOutEntity extends CustomEntity {

        @Column(name = "部门名称")
        String dept_name_;

        @Column(name = "员工姓名")
        String username_;

        @Column(name = "员工代码")
        String usercode_;

        @Column(name = "未上线数")
        int unfinished_sum_;

        @Column(name = "已上线数")
        int finish_sum_;

        @Column(name = "任务总数")
        int week_sum_;

        @Column(name = "逾期任务")
        int time_out_sum_;
    }


    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // A department code is mandatory here, unlike the panel, where an absent code means all
        // departments.
        DataValidateException.stopRun(Lang.as("部门代码不允许为空"), headIn == null || Utils.isEmpty(headIn.dept_code_));

        DataSet dataOut = new DataSet();

        Datetime now = new Datetime();
        // Six days back at day start through the end of today spans seven calendar days including
        // today: if today is the 10th, the window is the 4th at 00:00 to the 10th at day end.
        Datetime thisStartOfWeek = now.inc(Datetime.DateType.Day, -6).toDayStart();
        Datetime thisEndOfWeek = now.toDayEnd();
        // Each bound is overridden on its own; a null or empty FastDate leaves the default in
        // place.
        if (headIn != null && headIn.start_date_ != null && !headIn.start_date_.isEmpty()) {
            thisStartOfWeek = headIn.start_date_.toDayStart();
        }
        if (headIn != null && headIn.end_date_ != null && !headIn.end_date_.isEmpty()) {
            thisEndOfWeek = headIn.end_date_.toDayEnd();
        }

        // An unknown department code fails with a query error naming the code, before any users
        // are read.
        DeptEntity deptEntity = EntityQuery.findOne(handle, DeptEntity.class, headIn.dept_code_).orElseThrow(() -> new DataQueryException(String.format(Lang.as("%s 部门不存在"), headIn.dept_code_)));

        // A user code narrows the result to that one user, but only if they are enabled and belong
        // to the given department.
        Set<UserInfoEntity> infos = EntityQuery.findMany(handle, UserInfoEntity.class, where -> {
            if (!Utils.isEmpty(headIn.user_code_)) {
                where.eq("Code_", headIn.user_code_);
            }
            where.eq("DeptCode_", headIn.dept_code_).eq("Enabled_", true);
        });

        // The flow cache is looked up by user code; a user with no flow entry is removed.
        BatchCache<IssueApplyFlowEntity> batchAppFlow = EntityQuery.findBatch(handle, IssueApplyFlowEntity.class);
        // keep only users that take part in the apply flow
        infos.removeIf(o -> batchAppFlow.get(o.getCode_()).isEmpty());

        for (UserInfoEntity userInfo : infos) {
            BodyOutEntity entity = new BodyOutEntity();
            entity.dept_name_ = deptEntity.getName_();
            entity.username_ = userInfo.getName_();
            entity.usercode_ = userInfo.getCode_();
            // The record counts only task issues whose internal_time_ falls inside the window.
            SvrIssueDevelopEfficiencyPanel.UserIssueRecord record = SvrIssueDevelopEfficiencyPanel.UserIssueRecord.getUserIssueRecord(handle, userInfo, thisStartOfWeek, thisEndOfWeek);
            entity.unfinished_sum_ = record.unfinished();
            entity.finish_sum_ = record.finish();
            entity.week_sum_ = record.total();
            entity.time_out_sum_ = record.timeOutSum();
            // Every remaining user gets a row, even one with no tasks in the window, whose counts
            // are then all zero.
            dataOut.append().current().loadFromEntity(entity);
        }

        dataOut.setSort("dept_name_");
        return dataOut.setOk();
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueDevelopEfficiencyDetail.class);
    }
}
