// Stand-in for the client interface site.obvoro.csp.api.ApiDataCardSearch of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiDataCardSearch {
    DataSet execute(IHandle handle, DataSet dataIn);
}
