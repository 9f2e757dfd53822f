// Stand-in for the client interface site.obvoro.trade.api.ApiPartInfo of the product's other server, written from this program's callers.
package site.obvoro.trade.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiPartInfo {
    DataSet fileChangeWriteBack(IHandle handle, String fileType);

    DataSet getCusPartAndDefaultCW(IHandle handle, DataRow headIn);

    DataSet getSupImageParts(IHandle handle, DataRow headIn);

    DataSet getUnDownloadParts(IHandle handle, DataRow headIn);

    DataSet openSinglePart(IHandle handle, DataRow headIn);
}
