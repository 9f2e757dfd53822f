// Stand-in for the client interface site.obvoro.csp.api.ApiSystemDataDelete of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiSystemDataDelete {
    DataSet append(IHandle handle, DataRow headIn);
}
