/*
 * Builds receipt-voucher print data from the same finance GetReportData1 service, passing TB_ as
 * AR. ARCashH is named as the table for the inherited print-count update. A service failure is
 * rethrown as an unchecked exception that carries only the message.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.FinanceServices;

@Component
public class PrinterTRptPaidAR extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        DataSet dataSet = new DataSet();
        String tbNo = record.getString("TBNo_");
        DataSet dataOut = null;
        try {
            dataOut = FinanceServices.TAppTranAR.GetReportData1.callLocal(handle,
                    DataRow.of("TBNo_", tbNo, "TB_", TBType.AR.name())).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        // The service head and rows are copied into a new DataSet, so the caller receives head
        // fields and detail lines together.
        dataSet.head().copyValues(dataOut.head());
        dataSet.appendDataSet(dataOut);
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptPaidAR";
    }

    @Override
    public String getRptName() {
        return "收款单";
    }

    @Override
    public String getTable() {
        return "ARCashH";
    }
}
