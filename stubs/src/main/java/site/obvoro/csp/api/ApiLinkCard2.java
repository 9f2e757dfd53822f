// Stand-in for the client interface site.obvoro.csp.api.ApiLinkCard2 of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiLinkCard2 {
    DataSet Append(IHandle handle, DataRow headIn);

    DataSet Download(IHandle handle, DataRow headIn);
}
