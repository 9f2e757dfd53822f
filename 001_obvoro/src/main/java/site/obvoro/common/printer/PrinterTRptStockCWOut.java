/*
 * Builds print data for a stock document and queues a print-count update for it. getPrintData
 * picks a report service from the prefix of the TBNo_ document number: a number starting with the
 * BC or BE type name goes to GetReportData4 together with a table name, and any other number goes
 * to GetReportData3. The service result's head and rows are then copied into a new DataSet.
 * updatePrintTimes maps the same kind of prefix to a header table and sends the update through a
 * remote queue.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.reports.QueueUpdateTBPrintTimes;
import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.UpdateTBPrintTimesData;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptStockCWOut extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        String tbNo = formData.getString("TBNo_");
        DataSet dataOut = null;
        // BC selects TranB1 and BE selects TranB2 as the Table_ argument; for example, a number
        // starting with BE is sent with Table_ = TranB2.
        if (tbNo.startsWith(TBType.BC.name()) || tbNo.startsWith(TBType.BE.name())) {
            dataOut = StockServices.TAppStockCW.GetReportData4.callLocal(handle, DataRow.of("TBNo_", tbNo, "Table_",
                    tbNo.startsWith(TBType.BC.name()) ? "TranB1" : "TranB2")).dataOut();
        } else {
            dataOut = StockServices.TAppStockCW.GetReportData3.callLocal(handle, DataRow.of("TBNo_", tbNo)).dataOut();
        }
        // Head values are copied before the rows are appended, so the returned set carries both
        // the service's header fields and its detail rows.
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptStockCWOut";
    }

    @Override
    public String getRptName() {
        return "出仓通知单";
    }

    @Override
    public String getTable() {
        return "TranB1H";
    }

    @Override
    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        // The table starts as TranB1H from getTable; BE numbers switch it to TranB2H and BG
        // numbers to TranA2H, so a BC number keeps TranB1H.
        String table = getTable();
        if (tbNo.startsWith(TBType.BE.name()))
            table = "TranB2H";
        else if (tbNo.startsWith(TBType.BG.name()))
            table = "TranA2H";
        // 触发队列更新打印次数
        var data = new UpdateTBPrintTimesData(corpNo, tbNo, table);
        var queue = new QueueUpdateTBPrintTimes();
        // The queue target is the lower-cased enum name of the corp's Original, read from the
        // OurInfoList cache for corpNo.
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        queue.setOriginal(original.name().toLowerCase());
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }
}
