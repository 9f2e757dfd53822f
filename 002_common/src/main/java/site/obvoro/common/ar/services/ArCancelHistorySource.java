package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Restores a historical document from the given record and returns the resulting DataSet.
 */
public interface ArCancelHistorySource {
    /*
     * 还原历史单据
     */
    DataSet cancelHistorySource(IHandle handle, ArCancelHistorySourceRecord rRecord) throws DataException;
}
