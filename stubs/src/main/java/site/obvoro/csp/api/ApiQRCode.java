// Stand-in for the client interface site.obvoro.csp.api.ApiQRCode of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiQRCode {
    DataSet create(IHandle handle, DataRow headIn);

    DataSet download(IHandle handle, DataRow headIn);

    DataSet scanCodeNoJudgment(IHandle handle, DataRow headIn);

    DataSet search(IHandle handle, DataRow headIn);
}
