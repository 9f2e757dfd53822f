/*
 * Message payload for the remote sync queue, carrying the source table type, a Finish or Cancel
 * consumer type, the cloud-warehouse corp number and a DataSet stored as JSON text. Every setter
 * except setQueueType returns the same object, so calls can be chained.
 */
package site.obvoro.common.pur.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.admin.other.TBType;

@LastModified(name = "周文涛", date = "2023-11-30")
public class RemoteSyncQueueData extends CustomMessageData {

    public enum ConsumerType {
        Finish, Cancel
    }

    /**
     * Defaults to false when it is not set.
     */
    private boolean isAttempt = false;

    /**
     * Defaults to RabbitMQ unless setQueueType changes it.
     */
    private QueueServiceEnum queueType = QueueServiceEnum.RabbitMQ;

    private ConsumerType consumerType;

    private String netCorpNo; //云仓企业编号

    /**
     * Holds the DataSet as JSON so the message serializes as plain text.
     */
    private String data;

    private TBType srcTB;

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

    public RemoteSyncQueueData setAttempt(boolean attempt) {
        isAttempt = attempt;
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

    public DataSet getData() {
        // Each call parses the JSON into a new DataSet, so edits to the result are not kept unless
        // they are passed back through setData.
        return new DataSet().setJson(data);
    }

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
