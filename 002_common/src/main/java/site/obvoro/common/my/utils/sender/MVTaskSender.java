/*
 * Sender with Service level, the MVTask UI class and the wait process. It is the only sender here
 * whose process is wait rather than ok.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import site.obvoro.common.my.utils.sender.AbstractMessageSender;

/**
 * 任务通知消息发送器
 */
public class MVTaskSender extends AbstractMessageSender {
    public MVTaskSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.Service;
    }

    @Override
    public String getUiClass() {
        // Sent as the uiclass field of the header row.
        return "MVTask";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.wait;
    }
}
