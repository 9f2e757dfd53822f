/*
 * Contract for a printable report: getPrintData returns its data for a request row, and the other
 * two methods give its name and class.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.other.exception.UserNotFindException;

public interface IRemotePrinter {

	DataSet getPrintData(IHandle handle, DataRow dataIn) throws UserNotFindException, ServiceExecuteException;

	String getRptName();

	String getRptClass();

}
