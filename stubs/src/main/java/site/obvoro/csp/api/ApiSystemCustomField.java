// Stand-in for the client interface site.obvoro.csp.api.ApiSystemCustomField of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiSystemCustomField {
    DataSet delete(IHandle handle, DataRow headIn);

    DataSet getExistTable(IHandle handle);

    DataSet getFields(IHandle handle, DataRow headIn);

    DataSet search(IHandle handle, DataRow headIn);

    DataSet selectImport(IHandle handle, DataSet dataIn);
}
