// Stand-in for the client interface site.obvoro.csp.api.ApiHeartbeat of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiHeartbeat {
    DataSet Hello(IHandle handle, DataSet dataIn);
}
