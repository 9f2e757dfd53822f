/*
 * Clears a user's unread-message cache in two places. It deletes the local Redis key built from
 * the UserMessage token, then asks the CSP messages API to clean its own unread cache. One fixed
 * user code and AI codes are skipped entirely.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "李强", date = "2023-09-12")
public class InstantMessage {
    private static final Logger log = LoggerFactory.getLogger(InstantMessage.class);

    public static String buffKey(String userCode) {
        return MemoryBuffer.buildKey(SystemBuffer.Token.UserMessage, userCode);
    }

    public static void clear(IHandle handle, String userCode) {
        if (Utils.isEmpty(userCode)) {
            return;
        }
        // For this code and for AI codes, neither the Redis key nor the remote cache is touched.
        if ("99900101".equals(userCode)) {
            return;
        } else if (AIMessageSession.isAI(userCode)) {
            return;
        }
        Redis.delete(buffKey(userCode));

        DataSet svr = CspServer.target(ApiMessages.class).cleanUnreadCache(handle, DataRow.of(
                "user_code_", userCode));
        // By this point the local key is already deleted. A remote failure is only logged, with a
        // new RuntimeException attached for the stack trace.
        if (svr.isFail()) {
            log.error("用户代码 {} 清理未读消息缓存失败 {}", userCode, svr.message(), new RuntimeException());
        }
    }
}
