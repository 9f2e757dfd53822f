/*
 * Fixes the settings for a general message: General level, MVDefault UI class and ok process. The
 * sending itself is done by AbstractMessageSender.
 */
package site.obvoro.common.message.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * 通用消息
 */
public class MVDefaultSender extends AbstractMessageSender {

    /**
     * NoticeSender picks this sender for both the Low and High levels.
     */
    public MVDefaultSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.General;
    }

    @Override
    public String getUiClass() {
        return "MVDefault";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }

}
