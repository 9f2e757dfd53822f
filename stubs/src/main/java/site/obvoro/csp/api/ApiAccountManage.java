// Stand-in for the client interface site.obvoro.csp.api.ApiAccountManage of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiAccountManage {
    DataSet download(IHandle handle, DataRow headIn);

    DataSet getUserInfo(IHandle handle, DataRow headIn);

    DataSet listLivingUsers(IHandle handle, String userId);

    DataSet modifySecretMobile(IHandle handle, DataRow headIn);

    DataSet resetCorpIt(IHandle handle, DataRow headIn);
}
