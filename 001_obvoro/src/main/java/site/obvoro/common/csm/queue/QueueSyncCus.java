/*
 * Passes each remote sync queue message's data set to the local customer sync service; no
 * transaction is opened here, and any exception is logged with the topic and the message and
 * reported as false.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

@LastModified(name = "赵六", date = "2023-12-31")
@Component
public class QueueSyncCus extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncCus.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        try {
            DataSet dataSet = entity.getData();
            ServiceSign svr = CsmServices.SvrCsmCusInfo.syncCustomer.callLocal(handle, dataSet);
            // isOkElseThrow either returns the success flag or throws, so a failed service call
            // reaches the catch and is logged there.
            return svr.isOkElseThrow();
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity, e.getMessage());
            return false;
        }
    }
}
