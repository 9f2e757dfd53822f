/*
 * Sender with Forever level, the MVWorkflow UI class and the ok process. It is the only sender
 * here that uses the Forever level.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import site.obvoro.common.my.utils.sender.AbstractMessageSender;

/**
 * 工作流消息发送器
 */
public class MVWorkflowSender extends AbstractMessageSender {
    public MVWorkflowSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.Forever;
    }

    @Override
    public String getUiClass() {
        // Sent as the uiclass field of the header row.
        return "MVWorkflow";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }
}
