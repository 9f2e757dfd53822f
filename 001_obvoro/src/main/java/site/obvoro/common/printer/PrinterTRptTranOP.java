/*
 * Fetches one document's report data by TBNo_ from a local manufacturing service and copies its
 * head and rows into a new dataset. A checked service failure is rethrown unchecked. getTable
 * names the table used by the inherited print-count handling.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.sign.ManufactureServices;

@Component
public class PrinterTRptTranOP extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");

        DataSet dataSet = null;
        try {
            // Only TBNo_ is forwarded from the request head.
            dataSet = ManufactureServices.TAppODToTB.GetReportData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }

        // Runs only after a successful call, because a failure has already thrown above.
        dataOut.head().copyValues(dataSet.head());
        dataOut.appendDataSet(dataSet);

        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranOP";
    }

    @Override
    public String getRptName() {
        return "生产报工单";
    }

    @Override
    public String getTable() {
        return "ProDayH";
    }

}
