package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Restores a source document described by an ArSourceToPayRecord and returns a DataSet.
 */
public interface ArSourceToPay {
    /*
     * 还原源单
     */
    DataSet sourceToPay(IHandle handle, ArSourceToPayRecord rRecord) throws DataException;
}
