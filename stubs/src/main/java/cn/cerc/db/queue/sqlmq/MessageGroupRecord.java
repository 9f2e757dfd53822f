// Stand-in for the framework's cn.cerc.db.queue.sqlmq.MessageGroupRecord, written from this program's callers.
package cn.cerc.db.queue.sqlmq;

// Summary of a message group.
public record MessageGroupRecord(String groupCode, String project, int total, int doneNum) {
}
