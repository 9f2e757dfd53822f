/*
 * Builds print data for one document, keyed by TBNo_. When lastUrl equals Frm214021ReviewOD, the
 * data comes from a review-print service; in every other case it comes from the detail service.
 * Either result's head and rows are copied into a new dataset, and a checked service failure is
 * rethrown unchecked. getTable names the table used by the inherited print-count handling.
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
public class PrinterTRptTranOD extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");

        try {
            DataSet dataSet;
            // A missing lastUrl, or any other value, falls through to getDetailData; the
            // literal-first equals also tolerates a null string.
            if (head.hasValue("lastUrl") && "Frm214021ReviewOD".equals(head.getString("lastUrl"))) {
                dataSet = TradeServices.TAppTranOD.printReviewOD
                        .callLocal(handle, DataRow.of("TBNo_", tbNo))
                        .getDataOutElseThrow();
            } else {
                dataSet = TradeServices.TAppTranOD.getDetailData
                        .callLocal(handle, DataRow.of("TBNo_", tbNo))
                        .getDataOutElseThrow();
            }
            // Copying is shared by both branches, so either service's head and rows reach the
            // output the same way.
            dataOut.head().copyValues(dataSet.head());
            dataOut.appendDataSet(dataSet);
            return dataOut;
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranOD";
    }

    @Override
    public String getRptName() {
        return "订货单";
    }

    @Override
    public String getTable() {
        return "OrdH";
    }

}
