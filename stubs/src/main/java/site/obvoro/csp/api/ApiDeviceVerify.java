// Stand-in for the client interface site.obvoro.csp.api.ApiDeviceVerify of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiDeviceVerify {
    DataSet DownloadAccountVerify(IHandle handle, DataSet dataIn);

    DataSet getAllAvailableVerifyCode(IHandle handle, DataSet dataIn);

    DataSet getMachineToJiGuang(IHandle handle, DataSet dataIn);

    DataSet loadAllVerify(IHandle handle, DataSet dataIn);

    DataSet ModifyVerifyCodeUsed(IHandle handle, DataSet dataIn);
}
