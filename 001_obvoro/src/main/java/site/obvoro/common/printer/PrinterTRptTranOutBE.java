/*
 * Fetches one document's detail data by TBNo_ through a local service and copies its head and rows
 * into a new dataset. A non-positive result state is checked and raised as an unchecked exception
 * carrying the service message. getTable names the table used by the inherited print-count
 * handling.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

@Component
public class PrinterTRptTranOutBE extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");

        // dataOut() is used instead of getDataOutElseThrow(); a failed call is raised below
        // so that its dataset is not printed.
        DataSet dataSet = TradeServices.TAppTranBE.getDetailData1
                .callLocal(handle, DataRow.of("TBNo_", tbNo)).dataOut();
        // Example: state 0 or -1 throws with the service's message, while state 1 continues to the
        // copy below.
        if (dataSet.state() <= 0)
            throw new RuntimeException(dataSet.message());

        dataOut.head().copyValues(dataSet.head());
        dataOut.appendDataSet(dataSet);

        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranOutBE";
    }

    @Override
    public String getRptName() {
        return "零售单";
    }

    @Override
    public String getTable() {
        return "TranB2H";
    }
}
