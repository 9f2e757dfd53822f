/*
 * Loads print data for a purchase-return document by passing the whole incoming request to the
 * trade service's detail query and returning its output unchanged. The other methods return the
 * fixed report class, display name and header table for this printer.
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

/**
 * 进货退回单
 */
@Component
public class PrinterTRptTranBG extends UpdateReportPrintTimes implements IRemotePrinter {
    private static final Logger log = LoggerFactory.getLogger(PrinterTRptTranBG.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) {
        DataSet dataOut;
        try {
            // The request is forwarded as it is, so every key the caller sent reaches the service,
            // not only TBNo_.
            dataOut = TradeServices.TAppTranBG.getDetailData1.callLocal(handle, request).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // The request, the message and the stack trace are logged before the rethrow, because
            // the RuntimeException below keeps only the message.
            log.error("{} -> error {}", request, e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBG";
    }

    @Override
    public String getRptName() {
        return "进货退回单";
    }

    @Override
    public String getTable() {
        return "TranA2H";
    }
}
