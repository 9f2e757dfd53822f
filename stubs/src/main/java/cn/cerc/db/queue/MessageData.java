// Stand-in for the framework's cn.cerc.db.queue.MessageData, written from this program's callers.
package cn.cerc.db.queue;

import java.util.concurrent.atomic.AtomicLong;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.queue.sqlmq.SqlmqQueue.StatusEnum;

// One message: payload, target queue, when to show it, and how its handling went.
public class MessageData implements MessageProps {
    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());
    private final String msgId;
    private String data;
    private AbstractQueue queue;
    private String groupCode = "";
    private String order = "";
    private Datetime sleepTo;
    private Datetime createTime = new Datetime();
    private Datetime updateTime = new Datetime();
    private StatusEnum status = StatusEnum.Waiting;
    private int consumeTimes;
    private long consumeRuntime;
    private boolean abandon;
    private String remark = "";

    public MessageData() {
        this.msgId = String.valueOf(sequence.incrementAndGet());
    }

    public MessageData(AbstractQueue queue, String data) {
        this();
        this.queue = queue;
        this.data = data;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getData() {
        return data;
    }

    public AbstractQueue getQueue() {
        return queue;
    }

    // Holds the message back until the given time.
    public MessageData setSleepTo(Datetime sleepTo) {
        this.sleepTo = sleepTo;
        return this;
    }

    public Datetime getSleepTo() {
        return sleepTo;
    }

    @Override
    public void setAbandon(String reason) {
        this.abandon = true;
        this.remark = reason;
    }

    public boolean isAbandon() {
        return abandon;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
        this.updateTime = new Datetime();
    }

    public int getConsumeTimes() {
        return consumeTimes;
    }

    public void incConsumeTimes() {
        this.consumeTimes++;
    }

    public long getConsumeRuntime() {
        return consumeRuntime;
    }

    public void setConsumeRuntime(long consumeRuntime) {
        this.consumeRuntime = consumeRuntime;
    }

    public Datetime getCreateTime() {
        return createTime;
    }

    public Datetime getUpdateTime() {
        return updateTime;
    }
}
