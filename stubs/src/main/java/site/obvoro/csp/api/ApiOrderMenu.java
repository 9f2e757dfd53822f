// Stand-in for the client interface site.obvoro.csp.api.ApiOrderMenu of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiOrderMenu {
    DataSet createCusMenuRecord(IHandle handle, DataRow headIn);

    DataSet getCorpOrderMenus(IHandle handle, DataRow headIn);

    DataSet getCorpSpecialMenus(IHandle handle, DataRow headIn);

    DataSet getMenuList(IHandle handle, DataRow headIn);

    DataSet getModules(IHandle handle);

    DataSet isOrderMenu(IHandle handle, DataRow headIn);

    DataSet order(IHandle handle, DataRow headIn);

    DataSet unorder(IHandle handle, DataRow headIn);
}
