/*
 * Returns the output of TradeServices.TAppTranAI.GetPrintReport1 for the TBNo_ document directly,
 * without copying it into a new set. Print counts are tracked against TranB2H.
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
import site.obvoro.common.trade.TradeServices;

@Component
public class PrinterTRptTranAI extends UpdateReportPrintTimes implements IRemotePrinter {
    private static final Logger log = LoggerFactory.getLogger(PrinterTRptTranAI.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        String tbNo = formData.getString("TBNo_");
        // This empty set is replaced by the service output on success; on failure the method
        // throws, so the initial value is never returned.
        DataSet dataSet = new DataSet();
        try {
            dataSet = TradeServices.TAppTranAI.GetPrintReport1
                    .callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // Logs the form data, message and stack trace, then rethrows unchecked with only the
            // message.
            log.error("{} -> error {}", formData, e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAI";
    }

    @Override
    public String getRptName() {
        return "退货小票";
    }

    @Override
    public String getTable() {
        return "TranB2H";
    }
}
