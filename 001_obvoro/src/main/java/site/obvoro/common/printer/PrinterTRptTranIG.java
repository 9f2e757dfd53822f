/*
 * Passes the entire request head straight to a local service and returns that service's output
 * dataset as the print data, without copying it. A failure is logged together with the request
 * head, then rethrown unchecked. The table name from getTable is used by the inherited print-count
 * handling.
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
import site.obvoro.common.sign.CsmServices;

@Component
public class PrinterTRptTranIG extends UpdateReportPrintTimes implements IRemotePrinter {

    private static final Logger log = LoggerFactory.getLogger(PrinterTRptTranIG.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        try {
            // Unlike printers that forward only TBNo_, every field in head reaches the service
            // here.
            DataSet dataOut = CsmServices.SvrTranIG.getDetailData1.callLocal(handle, head).getDataOutElseThrow();
            return dataOut;
        } catch (ServiceExecuteException e) {
            // The exception is passed last so the logger records its stack trace even though the
            // rethrown exception keeps only the message.
            log.error("{} -> error {}", head, e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranIG";
    }

    @Override
    public String getRptName() {
        return "委托进货退回单";
    }

    @Override
    public String getTable() {
        return "TranA2H";
    }

}
