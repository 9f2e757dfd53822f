// Stand-in for the client interface site.obvoro.csp.api.ApiUserInfo of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Signatures only: every method takes the handle and a DataSet, and returns a DataSet.
 */
public interface ApiUserInfo {
    DataSet append(IHandle handle, DataSet dataIn);

    DataSet appendSpecial(IHandle handle, DataSet dataIn);

    DataSet checkMobile(IHandle handle, DataSet dataIn);

    DataSet Download_UserRoles(IHandle handle, DataSet dataIn);

    DataSet DownloadSingle(IHandle handle, DataSet dataIn);

    DataSet fromDetail(IHandle handle, DataSet dataIn);

    DataSet getManageUser(IHandle handle, DataSet dataIn);

    DataSet getProxyUsers(IHandle handle, DataSet dataIn);

    DataSet getSpecialToken(IHandle handle, DataSet dataIn);

    DataSet getUserInfo(IHandle handle, DataSet dataIn);

    DataSet getUserInfoByCorpCodeAndPhone(IHandle handle, DataSet dataIn);

    DataSet listUsers(IHandle handle, DataSet dataIn);

    DataSet modify(IHandle handle, DataSet dataIn);

    DataSet searchIgnoreCorp(IHandle handle, DataSet dataIn);

    DataSet updateUserImage(IHandle handle, DataSet dataIn);

    DataSet userList(IHandle handle, DataSet dataIn);
}
