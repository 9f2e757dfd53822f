/*
 * Declares one service call, sourceToRefund, which takes a handle and a single row, returns a data
 * set, and may throw ServiceExecuteException.
 */
package site.obvoro.common.ap.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

public interface APSourceToRefundCP {

    DataSet sourceToRefund(IHandle handle, DataRow dataRow) throws ServiceExecuteException;

}
