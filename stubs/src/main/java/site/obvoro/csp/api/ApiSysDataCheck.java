// Stand-in for the client interface site.obvoro.csp.api.ApiSysDataCheck of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiSysDataCheck {
    DataSet checkPassWord(IHandle handle, DataRow headIn);

    DataSet getVerifyInfo(IHandle handle, DataRow headIn);

    DataSet getVerifyInfo_detail(IHandle handle, DataRow headIn);
}
