// Stand-in for the client interface site.obvoro.csp.api.ApiMessages of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Signatures only: all but unread pass a DataRow or a DataSet besides the handle, and each returns
 * a DataSet.
 */
public interface ApiMessages {
    DataSet acknowledge(IHandle handle, DataRow headIn);

    DataSet appendRecord(IHandle handle, DataRow headIn);

    DataSet cleanUnreadCache(IHandle handle, DataRow headIn);

    DataSet connectTo(IHandle handle, DataRow headIn);

    DataSet delete(IHandle handle, DataSet dataIn);

    DataSet download(IHandle handle, DataSet dataIn);

    DataSet finish(IHandle handle, DataSet dataIn);

    DataSet getNewest(IHandle handle, DataSet dataIn);

    DataSet getWaitListByCorpNo(IHandle handle, DataRow headIn);

    DataSet getWaitListByOriginal(IHandle handle, DataRow headIn);

    DataSet messageNotify(IHandle handle, DataRow headIn);

    DataSet readAll(IHandle handle, DataSet dataIn);

    DataSet readAsyncService(IHandle handle, DataRow headIn);

    DataSet search(IHandle handle, DataSet dataIn);

    DataSet send(IHandle handle, DataRow headIn);

    DataSet sendTo(IHandle handle, DataRow headIn);

    DataSet unread(IHandle handle);

    DataSet update_content(IHandle handle, DataSet dataIn);

    DataSet update_state(IHandle handle, DataSet dataIn);

    DataSet updateAsyncService(IHandle handle, DataRow headIn);
}
