/*
 * Fetches TranBC report data from TradeServices.TAppTranBC.GetReportData1 and returns a new set
 * with its head and rows. Print counts use TranB1H, the same table the stock out-notice printer
 * uses by default.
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

@Component
public class PrinterTRptTranBC extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        // 销售单
        String tbNo = formData.getString("TBNo_");
        try {
            var dataOut = TradeServices.TAppTranBC.GetReportData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
            // The copy happens inside the try, so on failure nothing is copied and the exception
            // leaves the method before the return.
            ds.head().copyValues(dataOut.head());
            ds.appendDataSet(dataOut);
        } catch (ServiceExecuteException e) {
            // Wraps the checked service exception, keeping only its message.
            throw new RuntimeException(e.getMessage());
        }
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBC";
    }

    @Override
    public String getRptName() {
        return "销售单";
    }

    @Override
    public String getTable() {
        return "TranB1H";
    }
}
