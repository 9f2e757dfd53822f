/*
 * Posts a quality-control notice for A and B level applied issues that still have no schedule
 * time, naming the initiator, duty user, title and days since creation. It selects issues created
 * between three months and three days ago, with status up to and including 已上线. As in the deadline
 * queue, a Redis hash keyed by class name and today's date stops the same apply number from being
 * posted twice in a day. Yesterday's hash is removed on each run.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.PecGdPorc;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.issue.queue.data.QueueCheckIssueData;

@Component
@Description("A、B级工单未在3天之内填写预计完成日期，发送日志到品控系统")
public class QueueCheckApplyScheduleTime extends AbstractObjectQueue<QueueCheckIssueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCheckApplyScheduleTime.class);

    @Autowired
    private UserList userList;


    @Override
    public Class<QueueCheckIssueData> getClazz() {
        return QueueCheckIssueData.class;
    }

    @Override
    public boolean execute(IHandle iHandle, QueueCheckIssueData data, MessageProps props) {
        Datetime time = data.getTime();

        Set<IssueApplyTotalEntity> many = EntityQuery.findMany(iHandle, IssueApplyTotalEntity.class, where -> {
            where.in("level_", List.of(IssueInfoEntity.TaskLevel.A.name(), IssueInfoEntity.TaskLevel.B.name()));
            where.eq("apply_", true);
            where.isNull("schedule_time_", true);
            where.lte("create_time_", new Datetime().inc(Datetime.DateType.Day, -3));
            where.gte("create_time_", new Datetime().inc(Datetime.DateType.Month, -3));
            where.lte("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
        });

        Datetime now = new Datetime();

        String key = String.join(".", QueueCheckApplyScheduleTime.class.getSimpleName(), now.getDate());
        String delKey = String.join(".", QueueCheckApplyScheduleTime.class.getSimpleName(), now.inc(Datetime.DateType.Day, -1).getDate());
        // 删除前一天的缓存
        try (Redis redis = new Redis()) {
            redis.del(delKey);
            for (IssueApplyTotalEntity issue : many) {
                String busKey = String.join(".", issue.getApply_no_());
                String orDefault = redis.hget(key, busKey);
                if (orDefault != null) {
                    continue;
                }
                String applyNo = issue.getApply_no_();
                String title = issue.getTitle_();
                String dutyUser = Optional.of(this.userList.getName(issue.getDuty_user_())).filter(Predicate.not(String::isEmpty)).orElse(Lang.as("（无）"));
                var createTime = issue.getCreate_time_();
                // The initiator stays （无） unless both user and department are non-empty, e.g. user
                // "u1" with an empty department still shows （无）.
                String applyUser = Lang.as("（无）");
                if (!issue.getApply_user_().isEmpty() && !issue.getApply_dept_().isEmpty()) {
                    applyUser = String.join("-", issue.getApply_user_(), issue.getApply_dept_());
                }
                // The number of days from the issue's creation to the message time, e.g. created
                // four days before the message time gives 4.
                int day = time.subtract(Datetime.DateType.Day, createTime);
                String message = String.format(Lang.as("发起人： %s ，责任人： %s ，工单标题： %s ，已创建%d天，未填写预计完成日期"), applyUser, dutyUser, title, day);
                // The duty user's code, not the resolved name, is passed to the post call.
                PecGdPorc.post(message, applyNo, title, issue.getDuty_user_());
                // The marker is set only after posting, so a failed post is attempted again on a
                // later run that day.
                redis.hset(key, busKey, now.toString());
            }
        } catch (Exception e) {
            log.error("工单填写预计完成时间检查队列 {}", e.getMessage(), e);
        }


        return true;
    }
}
