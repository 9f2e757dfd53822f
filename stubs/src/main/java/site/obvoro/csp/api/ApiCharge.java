// Stand-in for the client interface site.obvoro.csp.api.ApiCharge of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiCharge {
    DataSet initByOurInfoAppend(IHandle handle, DataRow headIn);

    DataSet PaymentList(IHandle handle, DataRow headIn);

    DataSet Standard2(IHandle handle, DataRow headIn);
}
