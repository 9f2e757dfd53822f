// Stand-in for the client interface site.obvoro.csp.api.ApiUserTerminal of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Signatures only: each method pairs the handle with a DataSet, and returns a DataSet.
 */
public interface ApiUserTerminal {
    DataSet configList(IHandle handle, DataSet dataIn);

    DataSet downloadConfig(IHandle handle, DataSet dataIn);

    DataSet getUserTerminal(IHandle handle, DataSet dataIn);

    DataSet installList(IHandle handle, DataSet dataIn);

    DataSet modifyConfig(IHandle handle, DataSet dataIn);

    DataSet modifyTerminal(IHandle handle, DataSet dataIn);

    DataSet search(IHandle handle, DataSet dataIn);

    DataSet share(IHandle handle, DataSet dataIn);

    DataSet sharedTerminal(IHandle handle, DataSet dataIn);

    DataSet shareList(IHandle handle, DataSet dataIn);

    DataSet unshare(IHandle handle, DataSet dataIn);

    DataSet updateUserSoft(IHandle handle, DataSet dataIn);

    DataSet userSoftHistory(IHandle handle, DataSet dataIn);
}
