// Stand-in for the client interface site.obvoro.csp.api.ApiReport of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiReport {
    DataSet FastPrintReport(IHandle handle, DataSet dataIn);

    DataSet MultPrintTimes(IHandle handle, DataSet dataIn);

    DataSet SaveLastReport(IHandle handle, DataSet dataIn);

    DataSet searchFastPrint(IHandle handle, DataSet dataIn);

    DataSet Set_DefaultReport(IHandle handle, DataSet dataIn);
}
