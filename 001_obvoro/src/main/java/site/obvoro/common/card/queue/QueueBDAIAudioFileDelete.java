/*
 * Queues deferred deletions of stored files. Each item carries one file name, and when the item is
 * processed that file is deleted from Mongo-backed storage.
 */
package site.obvoro.common.card.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.card.queue.data.QueueBDAIAudioFileDeleteData;

/**
 * 30分钟后 删除由BDAI使用的语音文件
 */
@Description("30分钟后自动删除BDAI使用的语音文件")
@Component
@LastModified(main = "李四", name = "李四", date = "2024-04-25")
public class QueueBDAIAudioFileDelete extends AbstractObjectQueue<QueueBDAIAudioFileDeleteData> {

    /**
     * Fills a new item with the file name and submits it with the handle, returning whatever the
     * base appendToLocal returns.
     */
    public String appendToLocal(IHandle handle, String fileName) {
        var data = addItem();
        data.setFileName(fileName);
        return super.appendToLocal(handle, data);
    }

    public QueueBDAIAudioFileDelete() {
        super();
        this.setService(QueueServiceEnum.Sqlmq);
        // The delay is fixed when the queue object is constructed, at that moment plus 30 minutes;
        // e.g. construction at 10:00 gives 10:30.
        this.setShowTime(new Datetime().inc(Datetime.DateType.Minute, 30));
    }

    @Override
    public boolean execute(IHandle handle, QueueBDAIAudioFileDeleteData entity) {
        // Returns true without checking the result of the delete.
        MongoOSS.delete(entity.getFileName());
        return true;
    }

    @Override
    public Class<QueueBDAIAudioFileDeleteData> getClazz() {
        return QueueBDAIAudioFileDeleteData.class;
    }
}
