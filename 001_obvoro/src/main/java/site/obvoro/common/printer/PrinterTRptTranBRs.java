/*
 * A second loss-report printer that reads its data from the CSM service instead of the stock
 * service, sending TBNo_ under the key tbNo. Its report class differs from the other loss-report
 * printer, while its display name and header table are the same.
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
import site.obvoro.common.sign.CsmServices;

/**
 * 报损单
 */
@Component
public class PrinterTRptTranBRs extends UpdateReportPrintTimes implements IRemotePrinter {
    private static final Logger log = LoggerFactory.getLogger(PrinterTRptTranBRs.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        String tbNo = request.getString("TBNo_");
        DataSet res = null;
        try {
            // The incoming number is renamed to tbNo for this service, and its output is returned
            // without copying.
            res = CsmServices.SvrTranBR.GetReportData.callLocal(handle, DataRow.of("tbNo", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // On a service error the request, message and stack trace are logged and nothing is
            // rethrown, so the method then returns null.
            log.error("{} -> error {}", request, e.getMessage(), e);
        }
        return res;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBRs";
    }

    @Override
    public String getRptName() {
        return "报损单";
    }

    @Override
    public String getTable() {
        return "TranC2H";
    }
}
