/*
 * Supplies data for the cost-estimate report. It calls the PDM service's download query with TBNo_
 * passed as tbNo and copies the result's head and rows into a new DataSet. It implements only
 * IRemotePrinter, so this class has no table name or print-count handling.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.pdm.PdmServices;

@Component
public class PrinterTRptTranCO implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException, ServiceExecuteException {
        String tbNo = null;
        DataSet result = new DataSet();
        tbNo = request.getString("TBNo_");
        DataSet res = null;
        try {
            res = PdmServices.SvrTranCO.download.callLocal(handle, DataRow.of("tbNo", tbNo))
                    .getDataOutElseThrow();

            result.head().copyValues(res.head());
            result.appendDataSet(res);
        } catch (ServiceExecuteException e) {
            // ServiceExecuteException is declared on the method, but any such exception from the
            // call is caught here and rethrown unchecked.
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranCO";
    }

    @Override
    public String getRptName() {
        return "成本估价单";
    }
}
