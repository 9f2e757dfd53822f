/*
 * Fixes the settings for a system notice: General level, MVNotice UI class and ok process, with
 * sending done by the base class.
 */
package site.obvoro.common.message.sender;

import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * 系统通知
 */
public class MVNoticeSender extends AbstractMessageSender {

    /**
     * NoticeSender uses this sender for every level other than Low and High.
     */
    public MVNoticeSender(String toUser, String subject, String content) {
        super(toUser, subject, content);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.General;
    }

    @Override
    public String getUiClass() {
        return "MVNotice";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }

}
