// Stand-in for the client interface site.obvoro.csp.api.ApiUserOption of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiUserOption {
    DataSet DownloadOptions(IHandle handle, DataSet dataIn);

    DataSet getOptionValue(IHandle handle, DataRow headIn);

    DataSet insertOption(IHandle handle, DataSet dataIn);

    DataSet resetUserDefPage(IHandle handle, DataSet dataIn);

    DataSet saveUserDefPage(IHandle handle, DataSet dataIn);

    DataSet SaveUserOptions(IHandle handle, DataSet dataIn);
}
