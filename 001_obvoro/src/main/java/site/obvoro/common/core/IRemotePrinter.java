/*
 * Contract for a report source: getPrintData builds print rows from a header row, and getRptClass
 * and getRptName identify the report.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.core.other.UserNotFindException;

public interface IRemotePrinter {
    DataSet getPrintData(IHandle handle, DataRow headIn) throws UserNotFindException, ServiceExecuteException;

    String getRptClass();

    String getRptName();
}
