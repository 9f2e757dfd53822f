/*
 * Deletes a stored voice file after a delay, through a message queue. A caller passes a file name
 * to appendToLocal, which wraps it in a queue item. When the item is processed, execute removes
 * that file from MongoOSS and always reports success, so the message is never retried.
 */
package site.obvoro.common.my.queue.data;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("30分钟后自动删除BDAI使用的语音文件")
@Component
@LastModified(main = "王明", name = "王明", date = "2024-04-25")
public class QueueBDAIAudioFileDelete extends AbstractObjectQueue<QueueBDAIAudioFileDeleteData> {

    /**
     * Returns 30 * 60 = 1800. This is the delay the queue uses before it processes an appended
     * file name.
     */
    public int getSleep() {
        return 30 * 60;
    }

    public String appendToLocal(IHandle handle, String fileName) {
        // The item comes from addItem, so it is of the type that getClazz reports, and only the
        // file name is set on it.
        var data = addItem();
        data.setFileName(fileName);
        return super.appendToLocal(handle, data);
    }

    @Override
    public boolean execute(IHandle handle, QueueBDAIAudioFileDeleteData data, MessageProps props) {
        // The result of the delete is ignored. Returning true marks the message as done even if
        // the file was already gone.
        MongoOSS.delete(data.getFileName());
        return true;
    }

    @Override
    public Class<QueueBDAIAudioFileDeleteData> getClazz() {
        return QueueBDAIAudioFileDeleteData.class;
    }
}
