// Stand-in for the client interface site.obvoro.csp.api.ApiUserRolesCorp of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserRolesCorp {
    DataSet agreeRoleMenu(IHandle handle, DataSet dataIn);

    DataSet append(IHandle handle, DataSet dataIn);

    DataSet appendRoleMenu(IHandle handle, DataSet dataIn);

    DataSet getMaxCode(IHandle handle, DataSet dataIn);

    DataSet getRoleMenus(IHandle handle, DataSet dataIn);

    DataSet getSystemUserRolesList(IHandle handle, DataSet dataIn);

    DataSet modify(IHandle handle, DataSet dataIn);

    DataSet resetDefault(IHandle handle, DataSet dataIn);

    DataSet search(IHandle handle, DataSet dataIn);

    DataSet searchAll(IHandle handle, DataSet dataIn);
}
