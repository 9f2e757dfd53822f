// Stand-in for the client interface site.obvoro.trade.api.ApiSupInfo of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiSupInfo {
    DataSet cusAppendSup(IHandle handle, DataRow headIn);

    DataSet getMySupCodeByCusCorpNo(IHandle handle, DataRow headIn);

    DataSet getSupCode(IHandle handle, DataRow headIn);

    DataSet getSupInfoBySupCorpNo(IHandle handle, DataRow headIn);

    DataSet updateBySupCode(IHandle handle, DataRow headIn);

    DataSet updateVineCorp(IHandle handle, DataRow headIn);
}
