// Stand-in for the client interface site.obvoro.csp.api.ApiTemplateConfig of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiTemplateConfig {
    DataSet append(IHandle handle, DataSet dataIn);

    DataSet download(IHandle handle, DataSet dataIn);

    DataSet search(IHandle handle, DataSet dataIn);
}
