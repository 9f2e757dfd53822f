package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

/**
 * Rolls back a source document using the header row and returns a DataSet; failures surface as
 * ServiceExecuteException.
 */
public interface ArSourceToRefund {
    /*
     * 回退源单
     */
    DataSet sourceToRefund(IHandle handle, DataRow headOut) throws ServiceExecuteException;
}
