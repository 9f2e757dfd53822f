// Stand-in for the client interface site.obvoro.csp.api.ApiUserMenu of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Signatures only: all but delete and getUserMenu take a DataRow besides the handle, and each
 * returns a DataSet.
 */
public interface ApiUserMenu {
    DataSet collectHomeMenu(IHandle handle, DataRow headIn);

    DataSet collectMenu(IHandle handle, DataRow headIn);

    DataSet delete(IHandle handle, DataSet dataIn);

    DataSet getChildMenus(IHandle handle, DataRow headIn);

    DataSet getCorpRoles(IHandle handle, DataRow headIn);

    DataSet getMenuIcon(IHandle handle, DataRow headIn);

    DataSet getMenuList(IHandle handle, DataRow headIn);

    DataSet getModuleMenus(IHandle handle, DataRow headIn);

    DataSet getRoleMenus(IHandle handle, DataRow headIn);

    DataSet getUserMenu(IHandle handle, DataSet dataIn);

    DataSet historyMenus(IHandle handle, DataRow headIn);

    DataSet moveMenu(IHandle handle, DataRow headIn);

    DataSet resetMenu(IHandle handle, DataRow headIn);
}
