// Stand-in for the client interface site.obvoro.csp.api.ApiUserMenuRefusal of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserMenuRefusal {
    DataSet save(IHandle handle, DataSet dataIn);

    DataSet search(IHandle handle, DataRow headIn);

    DataSet searchUserRoleProc(IHandle handle, DataRow headIn);

    DataSet searchWithSameProc(IHandle handle, DataRow headIn);
}
