/*
 * Sender with General level, the MVDefault UI class and the ok process. Everything else is
 * inherited from the base sender.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import site.obvoro.common.my.utils.sender.AbstractMessageSender;

/**
 * 默认消息发送器
 */
public class MVDefaultSender extends AbstractMessageSender {
    public MVDefaultSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.General;
    }

    @Override
    public String getUiClass() {
        // Sent as the uiclass field of the header row.
        return "MVDefault";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }
}
