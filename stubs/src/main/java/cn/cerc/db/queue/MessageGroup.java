// Stand-in for the framework's cn.cerc.db.queue.MessageGroup, written from this program's callers.
package cn.cerc.db.queue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.sqlmq.SqlmqContainer;
import cn.cerc.db.queue.sqlmq.SqlmqGroupData;

/**
 * Messages sent as one job under a subject. Items added after next() wait until every item added
 * before it is done; start() sends the first stage.
 */
public class MessageGroup {
    private final IHandle handle;
    private final String subject;
    private final Map<String, String> options = new HashMap<>();
    private final List<List<MessageData>> stages = new ArrayList<>();
    private String serialNumber = UUID.randomUUID().toString().replace("-", "");

    public MessageGroup(IHandle handle, String subject) {
        this.handle = handle;
        this.subject = subject;
        this.stages.add(new ArrayList<>());
    }

    // "order": a note shown with each message of the group, e.g. the bill number.
    public MessageGroup setOption(String key, String value) {
        options.put(key, value);
        return this;
    }

    public MessageGroup setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public MessageData addItem(QueueItem item) {
        MessageData message = new MessageData(item.getQueue(), item.getData());
        message.setOrder(options.getOrDefault("order", ""));
        stages.get(stages.size() - 1).add(message);
        return message;
    }

    // Items added from now on run after the ones added so far.
    public MessageGroup next() {
        if (!stages.get(stages.size() - 1).isEmpty())
            stages.add(new ArrayList<>());
        return this;
    }

    public int size() {
        return stages.stream().mapToInt(List::size).sum();
    }

    public void start() {
        String corpNo = handle != null && handle.getSession() != null ? handle.getCorpNo() : "";
        String userCode = handle != null && handle.getSession() != null ? handle.getUserCode() : "";
        SqlmqGroupData group = new SqlmqGroupData(serialNumber, subject, corpNo, userCode);
        for (List<MessageData> stage : stages)
            group.stages().add(new ArrayList<>(stage));
        SqlmqContainer.startGroup(group);
    }
}
