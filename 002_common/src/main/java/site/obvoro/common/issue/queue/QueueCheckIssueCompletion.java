/*
 * Posts a reminder for every A-level task issue with status below 已上线. The reminder names the duty
 * user, initiator and title and is dated by the message time. Nothing records earlier posts, so
 * each run posts again for every match. Each issue is handled in its own try block, so one failure
 * does not stop the rest.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.queue.MessageProps;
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

import site.obvoro.common.admin.entity.PecIssueApply;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.issue.queue.data.QueueCheckIssueData;

@Component
@Description("定时检查任务完成状态并发送日志至品控系统")
public class QueueCheckIssueCompletion extends AbstractObjectQueue<QueueCheckIssueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCheckIssueCompletion.class);

    @Autowired
    private UserList userList;

    @Override
    public Class<QueueCheckIssueData> getClazz() {
        return QueueCheckIssueData.class;
    }

    @Override
    public boolean execute(IHandle iHandle, QueueCheckIssueData entity, MessageProps messageProps) {
        Datetime time = entity.getTime();

        // No creation-time window is applied here, unlike the applied-issue queues, so old open
        // tasks are included.
        Set<IssueInfoEntity> many = EntityQuery.findMany(iHandle, IssueInfoEntity.class, where -> {
            where.eq("level_", IssueInfoEntity.TaskLevel.A.name());
            where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
            where.eq("task_", true);
        });

        for (IssueInfoEntity issue : many) {
            try {
                var applyNo = issue.getApply_no_();
                String title = issue.getTitle_();
                String dutyUser = Optional.of(this.userList.getName(issue.getDuty_user_())).filter(Predicate.not(String::isEmpty)).orElse(Lang.as("（无）"));
                // The initiator code is resolved through the user list, and an empty name falls
                // back to （无）.
                var applyUser = Optional.of(this.userList.getName(issue.getApply_user_())).filter(Predicate.not(String::isEmpty)).orElse(Lang.as("（无）"));
                // The message date is the message time written with "/" as the separator.
                String message = String.format(Lang.as("%s %s 有未完成的A级任务，发起人： %s ，任务标题 %s "), time.setDateSeparator("/").getDate(), dutyUser, applyUser, title);
                PecIssueApply.post(message, applyNo, title, issue.getDuty_user_(), issue.getRemark_());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        return true;
    }
}
