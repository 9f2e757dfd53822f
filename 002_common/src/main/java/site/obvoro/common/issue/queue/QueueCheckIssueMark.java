/*
 * Handles a message that carries a user code and an apply number. It looks for that user's mark
 * row in s_issue_mark, under the fixed corp number, with type2_ set. If such a row exists and the
 * issue is found in s_issue_info, it posts a notice that the user has not removed the 处理中 mark.
 * Every path returns true.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.PecGdPorc;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.issue.queue.data.QueueCheckIssueMarkData;

@Component
@Description("通报任务的被关注状态发生了变更")
public class QueueCheckIssueMark extends AbstractObjectQueue<QueueCheckIssueMarkData> {

    @Override
    public Class<QueueCheckIssueMarkData> getClazz() {
        return QueueCheckIssueMarkData.class;
    }

    @Override
    public boolean execute(IHandle iHandle, QueueCheckIssueMarkData entity, MessageProps messageProps) {
        MysqlQuery issueMark = new MysqlQuery(iHandle);
        issueMark.add("select * from %s", "s_issue_mark");
        issueMark.addWhere().eq("corp_no_", "000000")
                .eq("user_code_", entity.getUserCode())
                .eq("apply_no_", entity.getApplyNo())
                .eq("type2_", true).build();
        issueMark.open();
        // No matching mark row means the user has already cleared the mark, so nothing is posted.
        if (issueMark.eof()) {
            return true;
        }

        // Only the first matching row is used, and its user code and apply number drive the issue
        // lookup.
        if (issueMark.fetch()) {
            String userCode = issueMark.getString("user_code_");
            String applyNo = issueMark.getString("apply_no_");

            MysqlQuery issueApply = new MysqlQuery(iHandle);
            issueApply.add("select * from %s", "s_issue_info");
            issueApply.addWhere().eq("corp_no_", "000000")
                    .eq("apply_no_", applyNo).build();
            issueApply.open();
            // A mark that points to a missing issue is ignored.
            if (issueApply.eof()) {
                return true;
            }
            // The user list is fetched from the Spring context because this class has no injected
            // field for it.
            var userList = SpringBean.get(UserList.class);

            String title = issueApply.getString("title_");
            String dutyUser = userList.getName(userCode);
            String message = String.format(Lang.as("%s 未取消工单 处理中 标记"), dutyUser);
            // The user code, not the name, is passed as the fourth argument.
            PecGdPorc.post(message, applyNo, title, userCode);
            return true;
        }
        return true;
    }

    /**
     * Independent of execute: stores "unlock" under the ReLive token buffer key built from the
     * ticket, passing 15 as the third argument.
     */
    protected void repairToken(String ticket) {
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, ticket), "unlock", 15L);
    }

}
