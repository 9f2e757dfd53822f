// Stand-in for the client interface site.obvoro.csp.api.ApiLoginSystem of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiLoginSystem {
    DataSet getErpToken(IHandle handle, DataSet dataIn);

    DataSet getPermissions(IHandle handle, DataSet dataIn);

    DataSet getTokenInfo(IHandle handle, DataSet dataIn);
}
