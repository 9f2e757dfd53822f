// Stand-in for the client interface site.obvoro.csp.api.ApiInstall of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiInstall {
    DataSet client(IHandle handle, DataSet dataIn);

    DataSet clients(IHandle handle, DataSet dataIn);

    DataSet download(IHandle handle, DataSet dataIn);

    DataSet findAPP(IHandle handle, DataSet dataIn);
}
