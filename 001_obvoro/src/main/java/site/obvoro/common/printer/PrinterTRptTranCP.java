/*
 * Returns print data for an accounts-payable statement by asking the finance service for report
 * data on TBNo_ and handing the output back unchanged. The report class, name and cpbillh header
 * table are fixed.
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
 * 应付对账单
 */
@Component
public class PrinterTRptTranCP extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) {
        // This empty DataSet is replaced on success, and a failed call throws, so it is never
        // returned from that path.
        DataSet dataOut = new DataSet();
        String tbNo = request.getString("TBNo_");
        try {
            dataOut = FinanceServices.SvrTranCPBill.getReportData.callLocal(handle,
                    DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // Only the service message survives in the RuntimeException, not the original
            // exception.
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranCP";
    }

    @Override
    public String getRptName() {
        return "应付对账单";
    }

    @Override
    public String getTable() {
        return "cpbillh";
    }
}
