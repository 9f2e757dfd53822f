// Stand-in for the client interface site.obvoro.csp.api.ApiUserLogout of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserLogout {
    DataSet getLoginTime(IHandle handle, DataSet dataIn);

    DataSet logout(IHandle handle, DataSet dataIn);
}
