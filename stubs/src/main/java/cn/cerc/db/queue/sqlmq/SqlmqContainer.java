// Stand-in for the framework's cn.cerc.db.queue.sqlmq.SqlmqContainer, written from this program's callers.
package cn.cerc.db.queue.sqlmq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.queue.sqlmq.SqlmqQueue.StatusEnum;

/**
 * Keeps the state of the messages and message groups of this process: which are waiting, running,
 * done or failed, and starts a group's next stage when the current one is done.
 */
@Component
public class SqlmqContainer {
    // messages by id; single messages leave when they are done, group messages stay with their group
    private static final Map<String, MessageData> messages = new ConcurrentHashMap<>();
    private static final ConcurrentLinkedDeque<SqlmqGroupData> groups = new ConcurrentLinkedDeque<>();
    private static final Map<MessageData, SqlmqGroupData> groupOf = new ConcurrentHashMap<>();
    private static final int MAX_GROUPS = 1000;

    public static void register(MessageData message) {
        messages.put(message.getMsgId(), message);
    }

    // Starts a group: records it and sends its first stage.
    public static void startGroup(SqlmqGroupData group) {
        int total = 0;
        for (List<MessageData> stage : group.stages()) {
            total += stage.size();
            for (MessageData message : stage) {
                message.setGroupCode(group.getGroupId());
                groupOf.put(message, group);
            }
        }
        group.setTotalNum(total);
        groups.addFirst(group);
        while (groups.size() > MAX_GROUPS) {
            SqlmqGroupData old = groups.pollLast();
            for (List<MessageData> stage : old.stages())
                for (MessageData message : stage) {
                    groupOf.remove(message);
                    messages.remove(message.getMsgId());
                }
        }
        group.setStartTime(new Datetime());
        sendStage(group);
    }

    private static void sendStage(SqlmqGroupData group) {
        while (group.currentStage < group.stages().size()) {
            List<MessageData> stage = group.stages().get(group.currentStage);
            if (!stage.isEmpty()) {
                for (MessageData message : stage)
                    AbstractQueue.send(message);
                return;
            }
            group.currentStage++;
        }
        group.setStopTime(new Datetime());
    }

    public static void finish(MessageData message, boolean result) {
        message.setStatus(result ? StatusEnum.Finish : StatusEnum.Error);
        done(message);
    }

    public static void fail(MessageData message) {
        message.setStatus(StatusEnum.Error);
        done(message);
    }

    private static void done(MessageData message) {
        SqlmqGroupData group = groupOf.get(message);
        if (group == null) {
            messages.remove(message.getMsgId());
            return;
        }
        synchronized (group) {
            group.incDoneNum();
            List<MessageData> stage = group.stages().get(group.currentStage);
            boolean stageDone = stage.stream()
                    .allMatch(item -> item.getStatus() == StatusEnum.Finish || item.getStatus() == StatusEnum.Error);
            if (stageDone) {
                group.currentStage++;
                sendStage(group);
            }
        }
    }

    // The consumer reports that it handled the message.
    public void checkNextMessage(AbstractQueue queue, MessageData message, boolean result) {
        finish(message, result);
    }

    // The consumer reports that the message failed.
    public void appendErrorMessage(AbstractQueue queue, MessageData message) {
        fail(message);
    }

    public Optional<SqlmqGroupData> getLatestGroup(String project) {
        return groups.stream().filter(group -> group.getProject().equals(project)).findFirst();
    }

    // Head: the group's counts and times; rows: its messages.
    public DataSet findGroupInfo(String groupId) {
        DataSet dataSet = new DataSet();
        Optional<SqlmqGroupData> found = groups.stream().filter(group -> group.getGroupId().equals(groupId)).findFirst();
        if (found.isEmpty())
            return dataSet;
        SqlmqGroupData group = found.get();
        long planTime = 0;
        for (List<MessageData> stage : group.stages())
            for (MessageData message : stage) {
                dataSet.append();
                writeMessage(dataSet.current(), message);
                planTime += message.getConsumeRuntime();
            }
        DataRow head = dataSet.head();
        head.setValue("group_code_", group.getGroupId());
        head.setValue("project_", group.getProject());
        head.setValue("total_", group.getTotalNum());
        head.setValue("done_num_", group.getDoneNum());
        head.setValue("plan_time_", planTime);
        head.setValue("start_time_", group.getStartTime());
        head.setValue("stop_time_", group.getStopTime());
        head.setValue("create_user_", group.getUserCode());
        head.setValue("create_time_", group.getCreateTime());
        return dataSet;
    }

    // The groups created by the corp given as createCorp.
    public DataSet getQueueGroup(DataRow headIn) {
        String corpNo = headIn.getString("createCorp");
        DataSet dataSet = new DataSet();
        for (SqlmqGroupData group : groups) {
            if (!corpNo.isEmpty() && !corpNo.equals(group.getCorpNo()))
                continue;
            dataSet.append();
            DataRow row = dataSet.current();
            row.setValue("group_code_", group.getGroupId());
            row.setValue("project_", group.getProject());
            row.setValue("total_", group.getTotalNum());
            row.setValue("done_num_", group.getDoneNum());
            row.setValue("create_corp_", group.getCorpNo());
            row.setValue("create_user_", group.getUserCode());
            row.setValue("create_time_", group.getCreateTime());
        }
        return dataSet;
    }

    // The messages of the given groups.
    public DataSet searchGroupCodeMessages(List<String> groupCodes, DataRow headIn) {
        DataSet dataSet = new DataSet();
        for (SqlmqGroupData group : new ArrayList<>(groups)) {
            if (!groupCodes.contains(group.getGroupId()))
                continue;
            for (List<MessageData> stage : group.stages())
                for (MessageData message : stage) {
                    dataSet.append();
                    writeMessage(dataSet.current(), message);
                }
        }
        return dataSet;
    }

    private static void writeMessage(DataRow row, MessageData message) {
        AbstractQueue queue = message.getQueue();
        row.setValue("msg_id_", message.getMsgId());
        row.setValue("group_code_", message.getGroupCode());
        row.setValue("queue_", queue != null ? queue.getClass().getSimpleName() : "");
        row.setValue("queue_name_", queue != null ? queue.getTopic() : "");
        row.setValue("order_", message.getOrder());
        row.setValue("message_", message.getData());
        row.setValue("status_", message.getStatus().ordinal());
        row.setValue("consume_times_", message.getConsumeTimes());
        row.setValue("plan_time_", message.getConsumeRuntime());
        row.setValue("show_time_", message.getSleepTo() != null ? message.getSleepTo() : message.getCreateTime());
        row.setValue("create_time_", message.getCreateTime());
        row.setValue("update_time_", message.getUpdateTime());
        row.setValue("remark_", message.getRemark());
    }
}
