/*
 * Reports, for each reviewer found in the review-flow records, how many hours they logged in a
 * given week compared with their available hours. The week is taken from the required query date
 * and widened to whole days. Track records whose executor is the reviewer and whose creation time
 * falls in that week are summed, converting seconds to hours, and their distinct apply numbers are
 * counted. The available hours come from IssueDeveloperInfoEntity, defaulting to 48. Rows are
 * sorted by actual hours, highest first.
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
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.issue.entity.IssueDeveloperInfoEntity;
import site.obvoro.common.issue.entity.IssueTrackEntity;

@Component
@Description("统计每个开发人员的实际开发时间与可用开发时间比例")
public class SvrIssueDeveloperTimeReport extends CustomEntityService<
        SvrIssueDeveloperTimeReport.HeadInEntity,
        EmptyEntity,
        EmptyEntity,
        SvrIssueDeveloperTimeReport.BodyOutEntity> {

    @Autowired
    private UserList userList;

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        /**
         * process reads this directly to compute the week bounds.
         */
        @Column(name = "查询日期", nullable = false)
        Datetime date_;

        /**
         * Optional. When set, only reviewers whose department code equals it exactly are reported.
         */
        @Column(name = "责任部门")
        String dept_;
    }

    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "用户代码", length = 4)
        String user_code_;

        @Column(name = "开发人员", length = 4)
        String name_;

        @Column(name = "可用开发时间", length = 5)
        Integer developer_time_;

        /**
         * Hours, rounded to two decimals, summed from the cost times of the week's tracks.
         */
        @Column(name = "实际开发时间", length = 5)
        Double summary_time_;

        /**
         * A percentage of the available hours, not a fraction.
         */
        @Column(name = "实际开发占比", length = 5)
        Double time_proportion_;

        @Column(name = "总任务数",length = 4)
        Integer issue_total_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // toDayStart and toDayEnd widen the bounds to whole days. Tracks created at any time on
        // the first or last day then pass the gte/lte range.
        Datetime startTime = WeekDate.firstDayOfWeek(headIn.date_).toDayStart();
        Datetime endTime = WeekDate.lastDayOfWeek(headIn.date_).toDayEnd();

        // 获取开发人员信息
        Set<IssueApplyFlowEntity> developerSet = EntityQuery.findMany(handle, IssueApplyFlowEntity.class);

        DataSet dataOut = new DataSet();
        BatchCache<IssueDeveloperInfoEntity> developersBatch = EntityQuery.findBatch(handle, IssueDeveloperInfoEntity.class);

        // Each flow row is processed separately. A reviewer listed in several flow rows is
        // therefore reported once per row.
        for (IssueApplyFlowEntity developer : developerSet) {
            // 获取用户信息
            Optional<UserInfoEntity.Index_UserCode> optUserInfo = userList.get(developer.getReview_user_());

            // 判断用户信息是否存在，并筛选部门
            if (optUserInfo.isEmpty() || (headIn != null && !Utils.isEmpty(headIn.dept_) && !headIn.dept_.equals(optUserInfo.get().getDeptCode_()))) {
                // Unknown users and users outside the requested department are left out entirely.
                // They do not appear as zero rows.
                continue;
            }

            // 查询本周处理人为这个人的跟踪记录
            Set<IssueTrackEntity> tracks = EntityQuery.findMany(handle, IssueTrackEntity.class,
                    where -> where.eq("exec_user_", developer.getReview_user_())
                            .gte("create_time_", startTime)
                            .lte("create_time_", endTime));
            // Cost time is treated as seconds. For example, tracks of 3600 and 1800 seconds sum to
            // 1.5 hours.
            double summaryTime = tracks.stream().map(IssueTrackEntity::getCostTime)
                    .mapToDouble(second -> second / 3600.0).sum();
            // Counts distinct apply numbers. For example, three tracks spread over two
            // applications give 2.
            int issueTotal = (int) tracks.stream().map(IssueTrackEntity::getApply_no_).distinct().count();

            BodyOutEntity result = new BodyOutEntity();
            result.user_code_ = developer.getReview_user_();
            // 开发人员默认为用户代码
            // 当获取不到用户信息时显示用户代码
            result.name_ = optUserInfo.map(UserInfoEntity::getName_).orElse(result.user_code_);
            // A roundTo precision of -2 keeps two decimals. For example, 1.23456 hours becomes
            // 1.23.
            result.summary_time_ = Utils.roundTo(summaryTime, -2);
            // 可用开发时间，默认48小时
            result.developer_time_ = developersBatch.get(developer.getReview_user_())
                    .map(IssueDeveloperInfoEntity::getDevelop_time_)
                    .orElse(48);
            // 保留两位小数
            result.time_proportion_ = Utils.roundTo(summaryTime / result.developer_time_ * 100, -2);
            // Multiple tracks on the same application are counted as one task.
            result.issue_total_ = issueTotal;

            // append() makes the new row current, and loadFromEntity fills it by field name.
            dataOut.append().current().loadFromEntity(result);
        }

        // Sorting is applied after every reviewer row has been added.
        dataOut.setSort("summary_time_ desc");
        return dataOut.setOk();
    }
}
