// Stand-in for the client interface site.obvoro.csp.api.ApiPersonalMc of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiPersonalMc {
    DataSet getData(IHandle handle, DataSet dataIn);

    DataSet getLineData1(IHandle handle, DataSet dataIn);

    DataSet getPieData1(IHandle handle, DataSet dataIn);
}
