/*
 * Returns the output of SvrTranAO.getReportData for TBNo_ as the print data itself. Print counts
 * use TranC2H.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptTranAO extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) throws UserNotFindException {
        // This empty set is overwritten on success and never returned, because a failure throws
        // before the return.
        DataSet ds = new DataSet();
        String tbNo = formData.getString("TBNo_");
        try {
            ds = StockServices.SvrTranAO.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // Wraps the checked service exception, keeping only its message.
            throw new RuntimeException(e.getMessage());
        }
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAO";
    }

    @Override
    public String getRptName() {
        return "其他入库单";
    }

    @Override
    public String getTable() {
        return "TranC2H";
    }
}
