/*
 * Consumes a part-sync message by passing its DataSet to the local asyncPartInfo service of
 * SvrPartStock. It then sends the user named in the head's user_code_ a notice reporting success,
 * or failure with the service's message. The notice goes out before the result is checked, so it
 * is sent in both cases. A failed service call throws, is logged, and is answered with false.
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
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

/**
 * 商品资料更新时同步客户端
 */
@LastModified(name = "陈明", date = "2023-10-07")
@Component
public class QueueSyncPart extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncPart.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        try {
            DataSet dataSet = entity.getData();
            ServiceSign svr = CsmServices.SvrPartStock.asyncPartInfo.callLocal(handle, dataSet);
            String content = String.format("%s<br/>商品资料同步", svr.isFail() ? "失败, 原因：" + svr.message() : "成功");
            new MVDefaultSender(dataSet.head().getString("user_code_"), "同步商品资料至云仓", content).send(new ProducerHandle());
            // isOkElseThrow returns true on success and throws on failure; the catch below turns
            // that into false.
            return svr.isOkElseThrow();
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity, e.getMessage());
            return false;
        }
    }
}
