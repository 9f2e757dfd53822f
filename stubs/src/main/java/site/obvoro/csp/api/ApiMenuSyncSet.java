// Stand-in for the client interface site.obvoro.csp.api.ApiMenuSyncSet of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiMenuSyncSet {
    DataSet append(IHandle handle, DataSet dataIn);

    DataSet getPublisherInfo(IHandle handle, String menuCode, String syncCode);

    DataSet getSyncList(IHandle handle, String menuCode);

    DataSet search(IHandle handle, String menuCode);
}
