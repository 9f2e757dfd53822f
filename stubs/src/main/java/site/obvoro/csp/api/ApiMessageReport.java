// Stand-in for the client interface site.obvoro.csp.api.ApiMessageReport of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiMessageReport {
    DataSet getDetailReport(IHandle handle, DataRow headIn);

    DataSet getReportMessages(IHandle handle, DataRow headIn);
}
