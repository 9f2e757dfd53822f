// Stand-in for the client interface site.obvoro.trade.api.ApiBrandInfo of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiBrandInfo {
    DataSet checkBrand(IHandle handle, DataRow headIn);

    DataSet delBrandShareByCardNo(IHandle handle, DataRow headIn);

    DataSet updateBrandBySup(IHandle handle, DataRow headIn);
}
