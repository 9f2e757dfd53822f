/*
 * Supplies inbound-notice print data and records print counts against the matching table. Numbers
 * starting with the AB type prefix are loaded with GetReportData1 and all others with
 * GetReportData2. Both are local StockServices calls, and their head and rows are copied into the
 * result. updatePrintTimes picks the table by the same prefix test and queues the update to the
 * corporation through a RemoteToken.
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
public class PrinterTRptStockCWIn extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        DataSet dataSet = new DataSet();
        String tbNo = record.getString("TBNo_");
        DataSet dataOut = null;
        if (tbNo.startsWith(TBType.AB.name())) {
            dataOut = StockServices.TAppStockCW.GetReportData1.callLocal(handle, DataRow.of("TBNo_", tbNo)).dataOut();
        } else {
            dataOut = StockServices.TAppStockCW.GetReportData2.callLocal(handle, DataRow.of("TBNo_", tbNo)).dataOut();
        }
        dataSet.head().copyValues(dataOut.head());
        dataSet.appendDataSet(dataOut);
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptStockCWIn";
    }

    @Override
    public String getRptName() {
        return "进仓通知单";
    }

    @Override
    public String getTable() {
        return "TranA2H";
    }

    /**
     * 按单号选表：AB单用TranA2H，IS单用inbound_h，其余用TranB2H
     */
    @Override
    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        // The third constructor argument is left empty. Only the IS branch changes the column
        // names, so the AB and fallback tables keep whatever corp and document columns
        // UpdateTBPrintTimesData starts with.
        UpdateTBPrintTimesData data = new UpdateTBPrintTimesData(corpNo, tbNo, "");
        String table;
        if (tbNo.startsWith(TBType.AB.name()))
            table = getTable();
        else if (tbNo.startsWith(TBType.IS.name())) {
            table = "inbound_h";
            data.setCorpNoField("corp_no_");
            data.setTbNoField("tb_no_");
        } else
            table = "TranB2H";

        data.setTable(table);
        QueueUpdateTBPrintTimes queue = new QueueUpdateTBPrintTimes();
        // The queue is tagged with the corporation's Original value in lowercase, read from the
        // OurInfoList cache for corpNo.
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        queue.setOriginal(original.name().toLowerCase());
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }
}
