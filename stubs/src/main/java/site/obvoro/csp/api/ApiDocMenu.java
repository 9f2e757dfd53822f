// Stand-in for the client interface site.obvoro.csp.api.ApiDocMenu of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiDocMenu {
    DataSet append(IHandle handle, DataRow headIn);

    DataSet appendEmpty(IHandle handle, DataRow headIn);

    DataSet batchSave(IHandle handle, DataSet dataIn);

    DataSet download(IHandle handle, DataRow headIn);

    DataSet publicModify(IHandle handle, DataRow headIn);

    DataSet query(IHandle handle, DataRow headIn);

    DataSet searchByCorpNo(IHandle handle, DataRow headIn);
}
