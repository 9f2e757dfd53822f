/*
 * Declares one operation, cancelCPBill, which takes a handle and a single row, returns a data set,
 * and may throw DataException.
 */
package site.obvoro.common.ap.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApCancelCPBill {

    DataSet cancelCPBill(IHandle handle, DataRow dataRow) throws DataException;

}
