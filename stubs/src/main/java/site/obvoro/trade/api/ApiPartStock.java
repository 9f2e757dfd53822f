// Stand-in for the client interface site.obvoro.trade.api.ApiPartStock of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiPartStock {
    // the new firm's default warehouse (csp server's stand-in, OurInfoStandIn.Append)
    DataSet appendDefault(IHandle handle, String corpNo);
}
