/*
 * Queue consumer for the "delete-excel" topic. Each message body is an object name, which is
 * deleted from MongoOSS. On success the callback gets true and an async manager moves on to the
 * next message. On failure the error text is stored as the message remark, the callback gets the
 * manager's async flag, and an async manager appends the message to the error list. consume
 * returns true in both cases.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.queue.MessageManager;
import cn.cerc.db.queue.MessageProps;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueDeleteExcel extends AbstractQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueDeleteExcel.class);

    public int getSleep() {
        return 1800;
    }

    @Override
    public String getTopic() {
        return "delete-excel";
    }

    @Override
    public final boolean consume(MessageManager manager, MessageProps message, Consumer<Boolean> action) {
        try {
            String fileName = message.getData();
            MongoOSS.delete(fileName);
            log.info("已删除对象文件 {}", fileName);
            if (action != null)
                action.accept(true);
            if (manager.isAsync())
                sqlmqContainer.checkNextMessage(this, (MessageData) message, true);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            message.setRemark(e.getMessage());
            if (action != null)
                action.accept(manager.isAsync());
            if (manager.isAsync()) {
                sqlmqContainer.appendErrorMessage(this, (MessageData) message);
            }
        }
        return true;
    }
}
