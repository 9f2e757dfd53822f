/*
 * Fetches report data for a TranAD document through TAppTranAD.GetReportData1 and returns a new
 * DataSet holding a copy of its head values and its rows. Print counts go to TranC2H through the
 * inherited UpdateReportPrintTimes.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptTranAD extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        DataSet dataOut = null;
        String tbNo = formData.getString("TBNo_");
        try {
            dataOut = StockServices.TAppTranAD.GetReportData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // getDataOutElseThrow raises on a failed call; the checked exception is wrapped so the
            // method keeps its plain signature, but the wrapper holds only the message, not the
            // cause.
            throw new RuntimeException(e.getMessage());
        }
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAD";
    }

    @Override
    public String getRptName() {
        return "完工入库单";
    }

    @Override
    public String getTable() {
        // Same header table as the TranAE, TranAH, TranAO, TranBA and TranBASum printers.
        return "TranC2H";
    }
}
