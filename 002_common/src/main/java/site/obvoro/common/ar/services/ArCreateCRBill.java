package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * Each document type implements its own bill creation from the given header row, returning a
 * DataSet.
 */
public interface ArCreateCRBill {
    /*
     * 单据开单, 供各单据实现自己的开单操作
     */
    DataSet createCRBill(IHandle handle, DataRow headOut) throws DataException;
}
