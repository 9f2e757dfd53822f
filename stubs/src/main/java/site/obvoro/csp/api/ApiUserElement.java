// Stand-in for the client interface site.obvoro.csp.api.ApiUserElement of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserElement {
    DataSet getUserCollect(IHandle handle);

    DataSet getUserElement(IHandle handle, DataRow headIn);

    DataSet resetElement(IHandle handle);
}
