/*
 * Fetches report data for a TranAE document, optionally re-sorts it for one corp's report layout,
 * and returns a copy of its head and rows. Failures are logged with the form data and stack trace
 * before being rethrown unchecked. Print counts are tracked against TranC2H through
 * UpdateReportPrintTimes.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptTranAE extends UpdateReportPrintTimes implements IRemotePrinter {
    private static final Logger log = LoggerFactory.getLogger(PrinterTRptTranAE.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow headIn) throws UserNotFindException {
        DataSet ds = new DataSet();
        DataSet dataOut = null;
        String tbNo = headIn.getString("TBNo_");
        try {
            dataOut = StockServices.TAppTranAE.GetReportData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
            // Sorting applies only when the corp is 214021 and RptCode_ is exactly 214021-3_R; the
            // rows are then ordered by CusName_ and then LotNo_. Any other report code for that
            // corp keeps the service's order.
            if ("214021".equals(handle.getCorpNo())) {
                boolean isSpecialRptCode = "214021-3_R".equals(headIn.getString("RptCode_"));
                if (isSpecialRptCode) {
                    // The sort is set before the rows are appended below.
                    dataOut.setSort(new String[]{"CusName_", "LotNo_"});
                }
            }
        } catch (ServiceExecuteException e) {
            // Logs the input row, the message and the exception so the failing document can be
            // traced, then rethrows with only the message.
            log.error("{} -> error {}", headIn, e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAE";
    }

    @Override
    public String getRptName() {
        return "盘点单";
    }

    @Override
    public String getTable() {
        return "TranC2H";
    }
}
