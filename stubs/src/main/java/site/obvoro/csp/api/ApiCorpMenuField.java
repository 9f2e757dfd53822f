// Stand-in for the client interface site.obvoro.csp.api.ApiCorpMenuField of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiCorpMenuField {
    DataSet append(IHandle handle, DataRow headIn);

    DataSet download(IHandle handle, DataRow headIn);

    DataSet importXml(IHandle handle, DataSet dataIn);

    DataSet modify(IHandle handle, DataRow headIn);

    DataSet search(IHandle handle, DataRow headIn);
}
