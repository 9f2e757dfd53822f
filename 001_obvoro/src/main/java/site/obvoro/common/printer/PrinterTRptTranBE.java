/*
 * Fetches the print data for one retail-receipt document and reports the fixed class, display name
 * and header table that identify this printer. getPrintData reads TBNo_ from the request and calls
 * the trade service locally with the caller's corporation number. It then places the service's
 * head and rows into a fresh DataSet.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

/**
 * 零售小票
 */
@Component
public class PrinterTRptTranBE extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) {
        DataSet result = new DataSet();
        DataSet dataOut;
        String tbNo = request.getString("TBNo_");
        try {
            // The corporation number comes from the handle, not the request, so the lookup always
            // uses the caller's own account.
            dataOut = TradeServices.TAppTranBE.GetPrintReport1.callLocal(handle,
                    DataRow.of("CorpNo_", handle.getCorpNo(), "TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // A service failure becomes an unchecked RuntimeException that carries only the
            // message, not the original cause.
            throw new RuntimeException(e.getMessage());
        }
        // The head values are copied before the rows are appended, so the returned object is a new
        // DataSet with the service output's head and body.
        result.head().copyValues(dataOut.head());
        result.appendDataSet(dataOut);
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBE";
    }

    @Override
    public String getRptName() {
        return "零售小票";
    }

    @Override
    public String getTable() {
        return "TranB2H";
    }
}
