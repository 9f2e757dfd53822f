/*
 * A queue consumer that posts deadline reminders for applied issues. For the time carried in each
 * message, it finds issues with status below 已上线, created within the last three months, and with a
 * schedule time no later than 16 hours after that time. It posts an overdue or time-left notice
 * for each one. A Redis hash keyed by class name and today's date records which apply numbers were
 * already notified, so later runs on the same day skip them. Each run deletes yesterday's hash.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.PecGdTimeout;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.queue.data.QueueCheckIssueData;

@Component
@Description("工单最后期限提醒")
public class QueueCheckApplyDeadline extends AbstractObjectQueue<QueueCheckIssueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCheckApplyDeadline.class);

    @Autowired
    private UserList userList;

    @Override
    public Class<QueueCheckIssueData> getClazz() {
        return QueueCheckIssueData.class;
    }

    @Override
    public boolean execute(IHandle iHandle, QueueCheckIssueData queueCheckIssueData, MessageProps messageProps) {
        Datetime time = queueCheckIssueData.getTime();
        Set<IssueApplyTotalEntity> many = EntityQuery.findMany(iHandle, IssueApplyTotalEntity.class, where -> {
            where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
            where.isNull("schedule_time_", false);
            where.lte("schedule_time_", time.inc(Datetime.DateType.Hour, 16));
            where.gte("create_time_", time.inc(Datetime.DateType.Month, -3));
            where.eq("apply_", true);
        });

        Datetime now = new Datetime();

        // Both keys use the current clock date, not the message time, so deduplication resets at
        // local midnight.
        String key = String.join(".", QueueCheckApplyDeadline.class.getSimpleName(), now.getDate());
        String incKey = String.join(".", QueueCheckApplyDeadline.class.getSimpleName(), now.inc(Datetime.DateType.Day, -1).getDate());

        try (Redis redis = new Redis()) {
            // 删除前一天的缓存
            redis.del(incKey);
            for (IssueApplyTotalEntity issue : many) {
                // Joining a single value returns it unchanged, so the hash field is just the apply
                // number.
                String busKey = String.join(".", issue.getApply_no_());
                String orDefault = redis.hget(key, busKey);
                if (orDefault != null) {
                    continue;
                }
                // The deadline is moved to the end of its day before counting, so hours are
                // measured from the message time to that day's end.
                Datetime scheduleTime = issue.getSchedule_time_().toDayEnd();

                int hour = scheduleTime.subtract(Datetime.DateType.Hour, time);
                // The query allows schedule times up to 16 hours ahead, but moving to the day's
                // end can push the gap higher. Anything over 18 hours is skipped: e.g. 20 is
                // skipped, 5 is posted.
                if (hour > 18) {
                    continue;
                }
                String applyNo = issue.getApply_no_();
                // An empty name from the user list is shown as （无）.
                String dutyUser = Optional.of(this.userList.getName(issue.getDuty_user_())).filter(Predicate.not(String::isEmpty)).orElse(Lang.as("（无）"));
                String applyUser = String.join("-", issue.getApply_user_(), issue.getApply_dept_());
                String title = issue.getTitle_();

                String message = String.format(Lang.as("预计%s完成，距离完成还有%dH，发起人: %s ，责任人： %s ， 工单标题: %s "), scheduleTime.setDateSeparator("/").getDate(), hour, applyUser, dutyUser, title);
                // A negative count means the deadline has passed. The overdue text reports it as
                // positive, e.g. hour -3 reads as overdue by 3H.
                if (hour < 0) {
                    message = String.format(Lang.as("预计%s完成，已经逾期%dH，发起人: %s ，责任人： %s ， 工单标题: %s "), scheduleTime.setDateSeparator("/").getDate(), -hour, applyUser, dutyUser, title);
                }
                PecGdTimeout.post(message, applyNo, title, issue.getDuty_user_(), hour);
                // The marker is written only after a successful post, so an issue whose post
                // failed is retried on the next run that day.
                redis.hset(key, busKey, now.toString());
            }
        } catch (Exception e) {
            log.error("工单最后期限提醒队列 {}", e.getMessage(), e);
        }


        // Returned whether or not an error was logged.
        return true;
    }
}
