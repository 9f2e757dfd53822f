// Stand-in for the client interface site.obvoro.csp.api.ApiUserRoleManage of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserRoleManage {
    DataSet getCorpRoles(IHandle handle, DataSet dataIn);

    DataSet getIndustryRoles(IHandle handle, DataSet dataIn);

    DataSet modifyIt(IHandle handle, DataSet dataIn);
}
