// Stand-in for the client interface site.obvoro.csp.api.ApiIndustry of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiIndustry {
    DataSet getIndustryMenu(IHandle handle, String industry);

    DataSet loadAll(IHandle handle, DataSet dataIn);
}
