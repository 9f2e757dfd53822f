// Stand-in for the framework's cn.cerc.mis.sync.SyncDatabase, written from this program's callers.
package cn.cerc.mis.sync;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ISession;

/** Sends row changes of tables to another server through a SyncServerQueue. */
public class SyncDatabase {
    private final SyncServerQueue queue;

    public SyncDatabase(SyncServerQueue queue) {
        this.queue = queue;
    }

    /** Queues one change: the account set, the table, the operation and the row. */
    public void push(ISession session, String tableCode, DataRow record, SyncOpera opera) {
        DataRow message = new DataRow();
        message.setValue("corpNo", session.getCorpNo());
        message.setValue("userCode", session.getUserCode());
        message.setValue("table", tableCode);
        message.setValue("opera", opera.name());
        message.setValue("time", new Datetime().toString());
        message.setValue("record", record.json());
        queue.push(message.json());
    }
}
