// Stand-in for the client interface site.obvoro.csp.api.ApiLinkCard of the product's other server, written from this program's callers.
package site.obvoro.csp.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Signatures only: every method takes the handle and one DataRow, and returns a DataSet.
 */
public interface ApiLinkCard {
    DataSet cusLinkActive(IHandle handle, DataRow headIn);

    DataSet delLinkByCardNo(IHandle handle, DataRow headIn);

    DataSet delLinkBySupCardNo(IHandle handle, DataRow headIn);

    DataSet getLinkBySupCode(IHandle handle, DataRow headIn);

    DataSet getLinkBySupCodeCardNo(IHandle handle, DataRow headIn);

    DataSet getLinkCard(IHandle handle, DataRow headIn);

    DataSet getLinkCardByCardNo(IHandle handle, DataRow headIn);

    DataSet getLinkInfo(IHandle handle, DataRow headIn);

    DataSet getRedLinkCard(IHandle handle, DataRow headIn);

    DataSet updateDownCusCode(IHandle handle, DataRow headIn);

    DataSet updateUpSupCode(IHandle handle, DataRow headIn);
}
