// Stand-in for the client interface site.obvoro.csp.api.ApiPartClass of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiPartClass {
    DataSet existsClass1(IHandle handle, DataRow headIn);

    DataSet getClass1(IHandle handle);

    DataSet GetNameList(IHandle handle);
}
