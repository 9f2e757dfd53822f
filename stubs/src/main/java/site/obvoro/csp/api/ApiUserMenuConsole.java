// Stand-in for the client interface site.obvoro.csp.api.ApiUserMenuConsole of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserMenuConsole {
    DataSet clearUserMenu(IHandle handle, DataRow headIn);

    DataSet clearUserMenuAll(IHandle handle);

    DataSet saveUserMenuHobby(IHandle handle, DataSet dataIn);

    DataSet searchUserMenuHobby(IHandle handle);
}
