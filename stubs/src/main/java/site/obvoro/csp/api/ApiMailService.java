// Stand-in for the client interface site.obvoro.csp.api.ApiMailService of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiMailService {
    DataSet changeService(IHandle handle, DataSet dataIn);

    DataSet check(IHandle handle);
}
