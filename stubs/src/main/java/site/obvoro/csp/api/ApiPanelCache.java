// Stand-in for the client interface site.obvoro.csp.api.ApiPanelCache of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiPanelCache {
    DataSet download(IHandle handle, DataRow headIn);

    DataSet modify(IHandle handle, DataRow headIn);

    DataSet search(IHandle handle);
}
