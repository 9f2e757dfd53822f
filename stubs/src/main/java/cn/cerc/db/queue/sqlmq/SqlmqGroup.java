// Stand-in for the framework's cn.cerc.db.queue.sqlmq.SqlmqGroup, written from this program's callers.
package cn.cerc.db.queue.sqlmq;

import java.util.Optional;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

// Looks up message groups by their project title.
public class SqlmqGroup {
    private static final SqlmqContainer container = new SqlmqContainer();

    // The latest group of the project; corpNo, when given, must be the group's creator.
    public static Optional<MessageGroupRecord> getLastGroupCode(String project, String corpNo) {
        return container.getLatestGroup(project)
                .filter(group -> corpNo == null || corpNo.equals(group.getCorpNo()))
                .map(group -> new MessageGroupRecord(group.getGroupId(), group.getProject(), group.getTotalNum(),
                        group.getDoneNum()));
    }

    public static DataSet findGroupInfo(IHandle handle, String groupCode) {
        return container.findGroupInfo(groupCode);
    }
}
