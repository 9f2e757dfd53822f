// Stand-in for the client interface site.obvoro.csp.api.ApiCustomerService of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiCustomerService {
    DataSet delete(IHandle handle, DataRow headIn);

    DataSet download(IHandle handle, DataRow headIn);

    DataSet modify(IHandle handle, DataRow headIn);

    DataSet search(IHandle handle, DataRow headIn);

    DataSet SearchCurrentCusService(IHandle handle, DataRow headIn);

    DataSet StartCusService(IHandle handle, DataRow headIn);

    DataSet StopCusService(IHandle handle, DataRow headIn);
}
