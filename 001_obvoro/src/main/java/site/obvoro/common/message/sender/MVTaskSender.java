/*
 * Fixes the settings for pending-task messages: Service level, MVTask UI class and wait process,
 * with sending done by the base class.
 */
package site.obvoro.common.message.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * 待处理：正式单据待审核通知/ 来自审核单据消息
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
        return "MVTask";
    }

    @Override
    public MessageProcess getProcess() {
        // Unlike the other senders in this package, this one reports wait rather than ok.
        return MessageProcess.wait;
    }

}
