/*
 * Fetches report data for a TranAH document and throws unless the returned set's state is
 * positive. Otherwise it copies the set's head and rows into a new DataSet. Print counts use
 * TranC2H.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptTranAH extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) throws UserNotFindException {
        DataSet ds = new DataSet();
        // 接口：库别调拨单
        DataSet dataOut = null;
        String tbNo = formData.getString("TBNo_");
        // A failed call is raised here before anything returned by dataOut() is copied.
        dataOut = StockServices.TAppTranAH.GetReportData1.callLocal(handle, DataRow.of("TBNo_", tbNo)).dataOut();
        // This printer checks state on the plain dataOut() result instead of calling
        // getDataOutElseThrow. A state of 0 or below, for example 0 or -1, throws a
        // RuntimeException with the set's message, so nothing is copied.
        if (dataOut.state() <= 0)
            throw new RuntimeException(dataOut.message());
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAH";
    }

    @Override
    public String getRptName() {
        return "库别调拨单";
    }

    @Override
    public String getTable() {
        // Header table passed to the inherited print-count update.
        return "TranC2H";
    }
}
