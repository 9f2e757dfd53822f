/*
 * Returns print data for a loss-report document by querying the stock service's detail data on
 * TBNo_. The answer's head and rows are copied into a new DataSet. The other methods return fixed
 * identifiers and the TranC2H header table.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.stock.StockServices;

/**
 * 报损单
 */
@Component
public class PrinterTRptTranBR extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        DataSet result = new DataSet();
        String tbNo = request.getString("TBNo_");
        // dataOut() is read directly instead of through getDataOutElseThrow(), which is why this
        // method has no ServiceExecuteException handling.
        DataSet res = StockServices.TAppTranBR.getDetailData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .dataOut();
        result.head().copyValues(res.head());
        result.appendDataSet(res);
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBR";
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
