// Stand-in for the client interface site.obvoro.csp.api.ApiCurrentUser of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiCurrentUser {
    DataSet Download(IHandle handle, DataSet dataIn);

    DataSet get_UserLogin_Count(IHandle handle, DataSet dataIn);

    DataSet getOnlineCount(IHandle handle, DataSet dataIn);

    DataSet getUserOnline(IHandle handle, DataSet dataIn);

    DataSet refreshToken(IHandle handle, DataSet dataIn);

    DataSet userloginDetailv2(IHandle handle, DataSet dataIn);

    DataSet userLoginSearchv2(IHandle handle, DataSet dataIn);
}
