// Stand-in for the client interface site.obvoro.trade.api.ApiCusInfo of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiCusInfo {
    // the service functions of the customer service itself (its implementer runs them on its own dataIn)
    boolean Append() throws Exception;

    boolean Modify() throws Exception;

    boolean CusMKDefault() throws Exception;

    DataSet clearVineCorp(IHandle handle, DataRow headIn);

    DataSet getCusCode(IHandle handle, DataRow headIn);

    DataSet getCusInfo(IHandle handle, DataRow headIn);

    DataSet getOutUpLevelByCorpNo(IHandle handle, DataRow headIn);

    DataSet getOutUpLevelByCusCode(IHandle handle, DataRow headIn);

    DataSet updateByCusCode(IHandle handle, DataRow headIn);
}
