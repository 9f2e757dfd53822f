/*
 * Fixes the settings for workflow application messages: Forever level, MVWorkflow UI class and ok
 * process, with sending done by the base class.
 */
package site.obvoro.common.message.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * 审核流：申请类单据
 */
public class MVWorkflowSender extends AbstractMessageSender {

    public MVWorkflowSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        // No other sender in this package uses the Forever level.
        return MessageLevel.Forever;
    }

    @Override
    public String getUiClass() {
        return "MVWorkflow";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }

}
