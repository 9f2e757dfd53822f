/*
 * Shared base for the AR, AP and CP queues: each one uses the Sqlmq service and a delay of 30 * 60
 * = 1800.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.queue.AbstractDataRowQueue;

public abstract class QueueARAP extends AbstractDataRowQueue {

    public QueueARAP() {
        super();
        setService(QueueServiceEnum.Sqlmq);
        setDelayTime(30 * 60);
    }

    @Override
    protected String pushToLocal(IHandle handle, DataRow data) {
        var result = super.pushToLocal(handle, data);
        return result;
    }

}
