// Stand-in for the client interface site.obvoro.csp.api.ApiUserLoginVerify of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserLoginVerify {
    DataSet getUserSecretMobile(IHandle handle, DataRow headIn);

    DataSet sendVerifyCode(IHandle handle, DataRow headIn);

    DataSet verifyMachine(IHandle handle, DataRow headIn);
}
