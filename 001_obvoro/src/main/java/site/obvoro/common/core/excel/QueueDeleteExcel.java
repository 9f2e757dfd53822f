/*
 * Queues stored Excel object ids for deletion on the delete-excel topic, with a delay of 1800 set
 * in the constructor. consume deletes the object through MongoOSS only when the queue service is
 * not Redis. It always returns true, so the message counts as handled either way.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.QueueServiceEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueDeleteExcel extends AbstractQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueDeleteExcel.class);

    public QueueDeleteExcel() {
        this.setDelayTime(1800);
    }

    @Override
    public String getTopic() {
        return "delete-excel";
    }

    public void append(String excelId) {
        super.push(excelId);
    }

    @Override
    public boolean consume(String excelId, boolean repeated) {
        if (this.getService() != QueueServiceEnum.Redis) {
            MongoOSS.delete(excelId);
            log.info("已删除对象文件 {}", excelId);
        }
        return true;
    }
}
