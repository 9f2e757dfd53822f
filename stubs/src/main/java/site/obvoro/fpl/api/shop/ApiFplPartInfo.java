// Stand-in for the client interface site.obvoro.fpl.api.shop.ApiFplPartInfo of the product's other server, written from this program's callers.
package site.obvoro.fpl.api.shop;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiFplPartInfo {
    DataSet download(IHandle handle, DataSet dataIn);
}
