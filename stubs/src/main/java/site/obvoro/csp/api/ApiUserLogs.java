// Stand-in for the client interface site.obvoro.csp.api.ApiUserLogs of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserLogs {
    DataSet Search(IHandle handle, DataSet dataIn);

    DataSet searchUserMenuLogs(IHandle handle, DataSet dataIn);

    DataSet searchUserMenuLogsDetail(IHandle handle, DataSet dataIn);
}
