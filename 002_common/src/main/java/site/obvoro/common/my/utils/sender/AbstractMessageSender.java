/*
 * Base for the message senders. It holds a recipient, a subject and a growable content buffer, and
 * posts them to the remote messages API's send call together with the level, UI class and process
 * that each subclass fixes. Callers give the initial text to the constructor, optionally extend it
 * with append, then call send. The result is the returned UID_, or an empty string when the
 * service reports failure.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

import lombok.extern.slf4j.Slf4j;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

@Slf4j
public abstract class AbstractMessageSender {
    private final String toUser;
    private final String subject;
    /**
     * A builder rather than a String so that append calls can extend the text after construction
     * and before send.
     */
    private final StringBuilder content = new StringBuilder();

    public AbstractMessageSender(String toUser, String subject, String content) {
        this.toUser = toUser;
        this.subject = subject;
        this.content.append(content);
    }

    /**
     * Level and process are sent as ordinals. On failure the service message is only logged and an
     * empty string is returned, so callers must test for empty instead of catching an exception.
     */
    public String send(IHandle handle, String fromUserCode) throws UserNotFindException {
        DataRow headIn = new DataRow();
        headIn.setValue("toUser", this.toUser)
                .setValue("subject", this.subject)
                .setValue("content", this.content)
                .setValue("uiclass", getUiClass())
                .setValue("sender", fromUserCode)
                .setValue("level", getLevel().ordinal())
                .setValue("process", getProcess().ordinal());

        DataSet svr = CspServer.target(ApiMessages.class).send(handle, headIn);

        if (svr.isOk())
            return svr.getString("UID_");
        else {
            // 仅用于在日志中记录调用堆栈
            RuntimeException e = new RuntimeException();
            log.warn("消息发送服务执行异常 CorpNo {} headIn {} -> message {}",
                    handle.getCorpNo(),
                    headIn.json(),
                    svr.message()
                    , e);
            return "";
        }
    }

    /**
     * Uses the handle's current user as the sender code. A UserNotFindException is logged and
     * turned into an empty result, so this overload never lets that exception escape.
     */
    public String send(IHandle handle) {
        try {
            return send(handle, handle.getUserCode());
        } catch (UserNotFindException e) {
            log.error(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Formats with String.format before appending: append("Order %s ready", "A1") adds "Order A1
     * ready". A bad pattern or missing argument throws an IllegalFormatException. Returns this for
     * chaining.
     */
    public AbstractMessageSender append(String formatter, Object... args) {
        this.content.append(String.format(formatter, args));
        return this;
    }

    public AbstractMessageSender append(String content) {
        this.content.append(content);
        return this;
    }

    /**
     * Each subclass returns a fixed value for this and the next two getters, and all three are
     * read on every send.
     */
    public abstract MessageLevel getLevel();

    public abstract String getUiClass();

    public abstract MessageProcess getProcess();
}
