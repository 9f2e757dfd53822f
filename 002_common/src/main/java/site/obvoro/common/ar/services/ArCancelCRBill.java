package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;

/**
 * Each document type implements its own cancellation of bill creation here, receiving the parsed
 * cancel record and returning a DataSet.
 */
public interface ArCancelCRBill {
    /*
     * 取消开单, 供各单据实现自己的取消开单操作
     */
    DataSet cancelCRBill(IHandle handle, ArCancelCRBillRRecord rRecord, Variant vBillCode)
            throws InterruptedException, DataException;
}
