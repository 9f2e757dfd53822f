/*
 * Fetches TranAL report data through StockServices.TAppTranAL.GetPrintReport1 and returns a new
 * set holding its head and rows. Print counts use TranD2H, and no other printer here uses that
 * table.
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
public class PrinterTRptTranAL extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        // 接口：拆装单详情
        DataSet dataOut = null;
        String tbNo = formData.getString("TBNo_");
        try {
            dataOut = StockServices.TAppTranAL.GetPrintReport1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // Wraps the checked service exception, keeping only its message.
            throw new RuntimeException(e.getMessage());
        }
        // The head is copied before the rows are appended, so both the header fields and the
        // detail lines reach the report.
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAL";
    }

    @Override
    public String getRptName() {
        return "拆装单";
    }

    @Override
    public String getTable() {
        return "TranD2H";
    }
}
