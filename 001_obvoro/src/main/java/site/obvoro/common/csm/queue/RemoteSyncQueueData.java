/*
 * Queue message carrying a document DataSet together with its routing details: the document type,
 * whether it was finished or cancelled, a net corp number, a retry flag and the queue service.
 * QueueUpdatePartStock reads the type and consumer type to choose stock signs. The DataSet is held
 * as a JSON string and parsed again on each read. Every setter except setQueueType returns this,
 * so calls can be chained.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.core.TBType;

@LastModified(name = "陈明", date = "2023-11-30")
public class RemoteSyncQueueData extends CustomMessageData {

    public enum ConsumerType {
        Finish, Cancel
    }

    private boolean isAttempt = false; // 是否为重试
    private QueueServiceEnum queueType = QueueServiceEnum.RabbitMQ; // 默认为 RabbitMQ 队列
    /**
     * This stays null until set; QueueUpdatePartStock treats null the same as Cancel.
     */
    private ConsumerType consumerType;
    private String netCorpNo;
    /**
     * Only the JSON text is stored, so the message holds a plain string.
     */
    private String data;
    private TBType srcTB; // 单据类型

    public TBType getSrcTB() {
        return srcTB;
    }

    public RemoteSyncQueueData setSrcTB(TBType srcTB) {
        this.srcTB = srcTB;
        return this;
    }

    public boolean isAttempt() {
        return isAttempt;
    }

    public RemoteSyncQueueData setAttempt(boolean isAttempt) {
        this.isAttempt = isAttempt;
        return this;
    }

    public ConsumerType getConsumerType() {
        return consumerType;
    }

    public RemoteSyncQueueData setConsumerType(ConsumerType consumerType) {
        this.consumerType = consumerType;
        return this;
    }

    public String getNetCorpNo() {
        return netCorpNo;
    }

    public RemoteSyncQueueData setNetCorpNo(String netCorpNo) {
        this.netCorpNo = netCorpNo;
        return this;
    }

    /**
     * Each call parses a new DataSet, so changes made to the returned object are lost unless
     * passed back through setData.
     */
    public DataSet getData() {
        return new DataSet().setJson(data);
    }

    /**
     * The argument must not be null, because its json() is called at once.
     */
    public RemoteSyncQueueData setData(DataSet data) {
        this.data = data.json();
        return this;
    }

    public QueueServiceEnum getQueueType() {
        return queueType;
    }

    public void setQueueType(QueueServiceEnum queueType) {
        this.queueType = queueType;
    }
}
