// Stand-in for the client interface site.obvoro.csp.api.ApiSendPrint of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiSendPrint {
    DataSet getMachineData(IHandle handle, DataRow headIn);

    DataSet getReportHead(IHandle handle, DataRow headIn);

    DataSet getReportHeight(IHandle handle, DataRow headIn);

    DataSet getReportUrl(IHandle handle, DataRow headIn);

    DataSet getSharePrintUser(IHandle handle, DataRow headIn);

    DataSet save(IHandle handle, DataSet dataIn);

    DataSet searchReport(IHandle handle, DataRow headIn);

    DataSet searchReportPublic(IHandle handle, DataRow headIn);

    DataSet setPrinter(IHandle handle, DataSet dataIn);
}
