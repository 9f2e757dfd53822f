/*
 * Builds print data for an other-outbound stock document. It reads TBNo_, asks the stock service
 * for report data on that number alone, and returns the service output directly. Fixed strings
 * identify the report class, name and header table.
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

/**
 * 其他出库单
 */
@Component
public class PrinterTRptTranBO extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        String tbNo = request.getString("TBNo_");
        // The empty DataSet is only a placeholder: a successful call replaces it, and a failed
        // call throws instead of returning it.
        DataSet result = new DataSet();
        try {
            // Only TBNo_ is forwarded, so any other fields in the request are dropped.
            result = StockServices.SvrTranBO.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBO";
    }

    @Override
    public String getRptName() {
        return "其他出库单";
    }

    @Override
    public String getTable() {
        return "TranC2H";
    }
}
