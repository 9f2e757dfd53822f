// Stand-in for the client interface site.obvoro.csp.api.ApiForgetPassword of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiForgetPassword {
    DataSet sendVerifyCode(IHandle handle, DataRow headIn);

    DataSet update(IHandle handle, DataRow headIn);
}
