// Stand-in for the framework's cn.cerc.mis.core.IUserMessage, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;

// Older message sender: updates the state of an asynchronous service message.
public interface IUserMessage extends IHandle {
    // The row of an asynchronous service message, or null.
    DataRow readAsyncService(String msgId);

    boolean updateAsyncService(String msgId, String content, Object process);
}
