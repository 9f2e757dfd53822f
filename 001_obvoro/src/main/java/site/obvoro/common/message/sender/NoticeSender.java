/*
 * Implements NoticeSenderImpl by mapping a notice's level to a message sender and sending the
 * notice through it. It reports success as a boolean.
 */
package site.obvoro.common.message.sender;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.NoticeMessageData;
import cn.cerc.mis.queue.NoticeSenderImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.my.utils.sender.MVNoticeSender;
import site.obvoro.common.my.utils.sender.AbstractMessageSender;

/*
 * 按消息等级选择发送器发送通知
 */
@Component
public class NoticeSender implements NoticeSenderImpl {
    private static final Logger log = LoggerFactory.getLogger(NoticeSender.class);

    @Override
    public boolean send(IHandle handle, NoticeMessageData data) {
        try {
            AbstractMessageSender sender;
            // Low and High both map to MVDefaultSender, and every other level falls to
            // MVNoticeSender.
            switch (data.getLevel()) {
                case Low:
                    sender = new MVDefaultSender(data.getToUser(), data.getSubject(), data.getContent());
                    break;
                case High:
                    sender = new MVDefaultSender(data.getToUser(), data.getSubject(), data.getContent());
                    break;
                default:
                    sender = new MVNoticeSender(data.getToUser(), data.getSubject(), data.getContent());
                    break;
            }
            // The recipient is also passed as the sender user code. Success means send returned a
            // non-empty UID, so an empty UID from a failed remote call yields false.
            return !Utils.isEmpty(sender.send(handle, data.getToUser()));
        } catch (UserNotFindException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

}
