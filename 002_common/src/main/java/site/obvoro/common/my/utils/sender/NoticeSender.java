/*
 * Turns queued notice data into one of the senders. It picks the sender class from the notice's
 * level, posts the message, and reports success as a non-empty returned UID.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.NoticeMessageData;
import cn.cerc.mis.queue.NoticeSenderImpl;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;

@Slf4j
@Component
public class NoticeSender implements NoticeSenderImpl {
    @Override
    public boolean send(IHandle handle, NoticeMessageData data) {
        try {
            AbstractMessageSender sender;
            // Low and High both map to MVDefaultSender, and any other level goes to
            // MVNoticeSender. A null level makes the enum switch throw NullPointerException, which
            // is not caught here.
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
            // The recipient code is also passed as the sender code, so the sender field equals
            // toUser. A failed service call returns an empty UID, which becomes false.
            return !Utils.isEmpty(sender.send(handle, data.getToUser()));
        } catch (UserNotFindException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }
}
