// Stand-in for the client interface site.obvoro.csp.api.ApiUserRoles of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserRoles {
    DataSet getIndustryMenus(IHandle handle, String industry);

    DataSet getRoleProc(IHandle handle, String roleCode, String procCode);

    DataSet getRoleProcList(IHandle handle, String roleCode);

    DataSet modifyProc(IHandle handle, DataSet dataIn);
}
