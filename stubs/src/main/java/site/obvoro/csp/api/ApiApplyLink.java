// Stand-in for the client interface site.obvoro.csp.api.ApiApplyLink of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiApplyLink {
    DataSet agreeApplySup(IHandle handle, DataRow headIn);

    DataSet appendAppLy(IHandle handle, DataRow headIn);

    DataSet cancelApplyToSup(IHandle handle, DataRow headIn);

    DataSet createApplyToSup(IHandle handle, DataRow headIn);

    DataSet getStatusFromCusToSup(IHandle handle, DataRow headIn);

    DataSet searchLinkSup(IHandle handle, DataRow headIn);

    DataSet updateFinal(IHandle handle, DataRow headIn);
}
