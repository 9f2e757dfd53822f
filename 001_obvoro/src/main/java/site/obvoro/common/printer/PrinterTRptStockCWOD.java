/*
 * Provides shipment-notice print data by calling the local GetReportData5 stock service with the
 * document number. The returned head and rows are copied into a new DataSet, and a service failure
 * is rethrown unchecked with just its message. OrdH is named as the table for the print-count
 * update inherited from UpdateReportPrintTimes.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptStockCWOD extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        DataSet dataSet = new DataSet();
        String tbNo = record.getString("TBNo_");

        DataSet dataOut = null;
        try {
            dataOut = StockServices.TAppStockCW.GetReportData5.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }

        dataSet.head().copyValues(dataOut.head());
        dataSet.appendDataSet(dataOut);
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptStockCWOD";
    }

    @Override
    public String getRptName() {
        return "出货通知单";
    }

    @Override
    public String getTable() {
        return "OrdH";
    }
}
