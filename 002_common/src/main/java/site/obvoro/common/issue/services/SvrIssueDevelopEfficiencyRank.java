/*
 * Builds a weekly ranking of developers' task counts, grouped by department. The optional head
 * input selects a department and a date; the week containing that date, or the current week when
 * none is given, becomes the period returned in the head. Enabled users of each selected
 * department are kept only if the review-flow cache has an entry under their user code. Each
 * remaining user gets one body row, with unfinished, finished, total and overdue counts taken from
 * SvrIssueDevelopEfficiencyPanel.UserIssueRecord for that week. The rows are then sorted by
 * finished count, highest first.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.WeekDate;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;

@Component
@Description("研发效率排行榜")
public class SvrIssueDevelopEfficiencyRank extends CustomEntityService<
        SvrIssueDevelopEfficiencyRank.HeadInEntity,
        EmptyEntity,
        SvrIssueDevelopEfficiencyRank.HeadOutEntity,
        SvrIssueDevelopEfficiencyRank.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        /**
         * When this is empty or not supplied, every department is ranked.
         */
        @Column(name = "部门代码")
        String dept_code_;

        /**
         * When this is null, the current time is used, so the report covers the current week.
         */
        @Column(name = "查询日期")
        Datetime date_;
    }

    public static class HeadOutEntity extends CustomEntity {
        /**
         * Both dates are the getDate() form of the week bounds computed in process, so the caller
         * can see which week the counts cover.
         */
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
        @Column(name = "姓名")
        String name_;
        @Column(name = "用户代码")
        String user_code_;
        /**
         * The four counts are copied from the task record. Their meaning depends on how
         * getUserIssueRecord counts tasks for the week.
         */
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
        DataSet dataOut = new DataSet();

        // 默认本周
        Datetime now = new Datetime();
        // headIn is checked for null as well as date_, because both the head and this field may be
        // absent.
        if (headIn != null && headIn.date_ != null) {
            now = headIn.date_;
        }

        // The week bounds are passed to getUserIssueRecord exactly as returned here. They are not
        // widened with toDayStart or toDayEnd.
        Datetime thisStartOfWeek = WeekDate.firstDayOfWeek(now); // 本周一
        Datetime thisEndOfWeek = WeekDate.lastDayOfWeek(now);   // 本周日

        HeadOutEntity headOut = new HeadOutEntity();
        headOut.start_date_ = thisStartOfWeek.getDate();
        headOut.end_date_ = thisEndOfWeek.getDate();
        dataOut.head().loadFromEntity(headOut);

        // 获取部门列表
        Set<DeptEntity> deptSet = EntityQuery.findMany(handle, DeptEntity.class, where -> {
            // With no department code the where clause stays empty, so findMany returns all
            // departments.
            if (headIn != null && !Utils.isEmpty(headIn.dept_code_))
                where.eq("Code_", headIn.dept_code_);
        });

        // 获取需求审核列表
        BatchCache<IssueApplyFlowEntity> flowBatch = EntityQuery.findBatch(handle, IssueApplyFlowEntity.class);

        // flowBatch is built once, before the loop. Each membership check in the removeIf below is
        // then a cache lookup rather than a query per user.
        for (DeptEntity dept : deptSet) {
            // 遍历该部门下启用的人员
            Set<UserInfoEntity> userInfos = EntityQuery.findMany(handle, UserInfoEntity.class,
                    where -> where.eq("DeptCode_", dept.getCode_())
                            .eq("Enabled_", true));
            // 过滤掉不是需求审核人员
            userInfos.removeIf(item -> flowBatch.get(item.getCode_()).isEmpty());

            // Only users whose code has an entry in flowBatch get here. A department with no such
            // users adds no rows at all.
            for (UserInfoEntity userInfo : userInfos) {
                BodyOutEntity bodyOut = new BodyOutEntity();
                bodyOut.dept_name_ = dept.getName_();
                bodyOut.dept_code_ = dept.getCode_();
                bodyOut.name_ = userInfo.getName_();
                bodyOut.user_code_ = userInfo.getCode_();

                // 本周经办任务
                SvrIssueDevelopEfficiencyPanel.UserIssueRecord record = SvrIssueDevelopEfficiencyPanel.UserIssueRecord.getUserIssueRecord(handle, userInfo, thisStartOfWeek, thisEndOfWeek);

                // The four counts come from one call per user. The database work therefore grows
                // with the number of reviewer users.
                bodyOut.unfinished_sum_ = record.unfinished();
                bodyOut.finish_sum_ = record.finish();
                bodyOut.week_sum_ = record.total();
                bodyOut.time_out_sum_ = record.timeOutSum();

                // append() adds an empty row and makes it current. loadFromEntity then fills that
                // row from bodyOut by matching field names.
                dataOut.append().current().loadFromEntity(bodyOut);
            }
        }
        // Sorting runs after every row is appended. The final order is by finished tasks across
        // all departments, not grouped by department.
        dataOut.setSort("finish_sum_ desc");
        return dataOut.setOk();
    }

    /**
     * Passes this class to ServiceSign.buildSourceCode. process does not use it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueDevelopEfficiencyRank.class);
    }
}
