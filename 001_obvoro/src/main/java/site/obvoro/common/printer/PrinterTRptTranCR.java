/*
 * Mirrors the payable-statement printer for accounts-receivable statements. TBNo_ goes to the
 * finance service's receivable report query, and its output is returned as it is.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.finance.FinanceServices;

/**
 * 应收对账单
 */
@Component
public class PrinterTRptTranCR extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) {
        // This placeholder is replaced by the service output on success, and a failed call throws
        // instead of returning it.
        DataSet dataOut = new DataSet();
        String tbNo = request.getString("TBNo_");
        try {
            dataOut = FinanceServices.SvrTranCRBill.getReportData.callLocal(handle,
                    DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // Only the message of the service error is kept when it is rethrown as a
            // RuntimeException.
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranCR";
    }

    @Override
    public String getRptName() {
        return "应收对账单";
    }

    @Override
    public String getTable() {
        return "crbillh";
    }
}
