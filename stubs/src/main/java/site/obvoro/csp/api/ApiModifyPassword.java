// Stand-in for the client interface site.obvoro.csp.api.ApiModifyPassword of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiModifyPassword {
    DataSet update(IHandle handle, DataRow headIn);
}
