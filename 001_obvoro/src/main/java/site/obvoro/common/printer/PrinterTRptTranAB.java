/*
 * Fetches the detail of a TranAB document by TBNo_ from StockServices and returns it as print
 * data. Print counts are tracked against TranA2H through UpdateReportPrintTimes. One corp gets
 * boxing data instead when it asks for an outer-box label. Service errors are rethrown as
 * RuntimeException carrying only the message.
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

@Component
public class PrinterTRptTranAB extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow headIn) throws UserNotFindException {
        DataSet ds = new DataSet();
        // 接口：进货单详情
        String tbNo = headIn.getString("TBNo_");
        DataSet dataOut = null;
        try {
            // 指定帐套打印外箱标签时取装箱数据
            if ("212025".equals(handle.getCorpNo()) && "OutBox".equals(headIn.getString("printLabel"))) {
                dataOut = StockServices.TAppTranAB.GetDetailDataBox.callLocal(handle, DataRow.of("TBNo_", tbNo))
                        .getDataOutElseThrow();
            } else {
                dataOut = StockServices.TAppTranAB.GetDetailData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                        .getDataOutElseThrow();
            }
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        // Head values are copied and the rows appended into a new set, the same shape most
        // printers here return.
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAB";
    }

    @Override
    public String getRptName() {
        return "进货单";
    }

    @Override
    public String getTable() {
        // Header table used by the inherited print-count update.
        return "TranA2H";
    }
}
