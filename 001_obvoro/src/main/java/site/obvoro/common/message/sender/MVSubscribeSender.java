/*
 * Fixes the settings for subscription messages: General level, MVSubscribe UI class and ok
 * process, with sending done by the base class.
 */
package site.obvoro.common.message.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * 订阅消息（供应链消息）
 */
public class MVSubscribeSender extends AbstractMessageSender {

    public MVSubscribeSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.General;
    }

    @Override
    public String getUiClass() {
        // This is the same UI class that QueueSendMessage sets on the records it sends.
        return "MVSubscribe";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }

}
