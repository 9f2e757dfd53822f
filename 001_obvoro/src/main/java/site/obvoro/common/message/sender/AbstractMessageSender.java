/*
 * Base class for message senders. A subclass fixes the level, UI class and process, while this
 * class holds the recipient, the subject and a growing content buffer. send packs these into a
 * DataRow and calls the remote SvrMessages.send service. It returns the new message UID, or an
 * empty string on failure.
 */
package site.obvoro.common.message.sender;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.message.MessageServicesConfig;

public abstract class AbstractMessageSender {
    private static final Logger log = LoggerFactory.getLogger(AbstractMessageSender.class);
    private final String toUser;
    private final String subject;
    /**
     * Both append methods add to this buffer, so the content must be complete before send is
     * called.
     */
    private final StringBuilder content = new StringBuilder();

    public AbstractMessageSender(String toUser, String subject, String content) {
        this.toUser = toUser;
        this.subject = subject;
        this.content.append(content);
    }

    public String send(IHandle handle, String fromUserCode) throws UserNotFindException {
        DataRow headIn = new DataRow();
        // Level and process are sent as enum ordinals, and the content field is given the
        // StringBuilder object itself.
        headIn
                .setValue("toUser", this.toUser)
                .setValue("subject", this.subject)
                .setValue("content", this.content)
                .setValue("uiclass", this.getUiClass())
                .setValue("sender", fromUserCode)
                .setValue("level", this.getLevel().ordinal())
                .setValue("process", this.getProcess().ordinal());
        var svr = MessageServicesConfig.SvrMessages.send.callRemote(new CenterToken(handle), headIn);
        if (svr.isOk())
            return svr.dataOut().getString("UID_");
        // 记录错误日志
        var e = new RuntimeException();
        // A fresh exception is passed as the last log argument so that the warning carries a stack
        // trace of the calling path.
        log.warn("消息发送服务执行异常 CorpNo {} headIn {} -> message {}",
                handle.getCorpNo(),
                headIn.json(),
                svr.message(),
                e);
        // An empty string signals failure, and NoticeSender checks for it.
        return "";
    }

    public String send(IHandle handle) throws UserNotFindException {
        // Uses the handle's own user as the sender.
        return send(handle, handle.getUserCode());
    }

    public AbstractMessageSender append(String formatter, Object... args) {
        this.content.append(String.format(formatter, args));
        return this;
    }

    public AbstractMessageSender append(String content) {
        this.content.append(content);
        return this;
    }

    public abstract MessageLevel getLevel();

    public abstract String getUiClass();

    public abstract MessageProcess getProcess();
}
