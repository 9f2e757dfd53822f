// Stand-in for the client interface site.obvoro.csp.api.ApiMyPrinterInfo of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiMyPrinterInfo {
    DataSet append(IHandle handle, DataSet dataIn);

    DataSet delete(IHandle handle, DataRow headIn);

    DataSet download(IHandle handle, DataRow headIn);

    DataSet modify(IHandle handle, DataRow headIn);
}
