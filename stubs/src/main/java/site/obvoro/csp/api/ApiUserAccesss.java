// Stand-in for the client interface site.obvoro.csp.api.ApiUserAccesss of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserAccesss {
    DataSet appendFolderProc(IHandle handle, DataSet dataIn);

    DataSet deteleFolderProc(IHandle handle, DataSet dataIn);

    DataSet download(IHandle handle, DataSet dataIn);

    DataSet downloadByProc(IHandle handle, DataSet dataIn);

    DataSet getFolderProc(IHandle handle, DataSet dataIn);

    DataSet getUserByAccess(IHandle handle, DataSet dataIn);

    DataSet saveFolderProc(IHandle handle, DataSet dataIn);

    DataSet updateFolderProc(IHandle handle, DataSet dataIn);

    DataSet UpdateToDefault(IHandle handle, DataSet dataIn);

    DataSet UpdateToDiy(IHandle handle, DataSet dataIn);
}
