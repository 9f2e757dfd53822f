/*
 * Loads the detail of a TranAG document from TradeServices.TAppTranAG.getDetailData by TBNo_ and
 * returns a new DataSet holding the service's head values and rows. Print counts use the TranB2H
 * table through UpdateReportPrintTimes.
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
public class PrinterTRptTranAG extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        // 接口：退货单详情
        String tbNo = formData.getString("TBNo_");
        DataSet dataOut = null;
        try {
            dataOut = TradeServices.TAppTranAG.getDetailData.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // A service failure becomes a RuntimeException carrying only the message, so callers
            // need not declare the checked exception.
            throw new RuntimeException(e.getMessage());
        }
        // The head is copied before the rows are appended, so both reach the printed report.
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAG";
    }

    @Override
    public String getRptName() {
        return "退货单";
    }

    @Override
    public String getTable() {
        // Same header table as the TranAI printer.
        return "TranB2H";
    }
}
