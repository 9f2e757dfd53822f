// Stand-in for the client interface site.obvoro.csp.api.ApiSystemMenu of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiSystemMenu {
    DataSet append(IHandle handle, DataSet dataIn);

    DataSet appendRoleOftenMenu(IHandle handle, DataSet dataIn);

    DataSet download(IHandle handle, String menuCode);

    DataSet modify(IHandle handle, DataSet dataIn);

    DataSet modifyRoleOftenMenu(IHandle handle, DataSet dataIn);

    DataSet resetRoleMenu(IHandle handle, String roleCode);

    DataSet search(IHandle handle, DataSet dataIn);

    DataSet searchRoleOftenMenu(IHandle handle, String roleCode);
}
