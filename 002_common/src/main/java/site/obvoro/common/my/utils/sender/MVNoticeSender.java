/*
 * Sender with General level, the MVNotice UI class and the ok process. It differs from
 * MVDefaultSender only in the UI class it sends.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import site.obvoro.common.my.utils.sender.AbstractMessageSender;

/**
 * 通告消息发送器
 */
public class MVNoticeSender extends AbstractMessageSender {
    public MVNoticeSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.General;
    }

    @Override
    public String getUiClass() {
        // Sent as the uiclass field of the header row.
        return "MVNotice";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }
}
