// Stand-in for the client interface site.obvoro.trade.api.ApiVipCard of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiVipCard {
    DataSet getDiscount(IHandle handle, DataRow headIn);
}
