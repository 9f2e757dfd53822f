/*
 * Builds print data for a merged report of several documents. Each semicolon-separated number in
 * TBNo_ is loaded through the local GetDetailData service, and the rows are stacked in list order
 * into one DataSet.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

// TRptMergeDA:采购订单合并
@Component
public class PrinterTRptMergeDA implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        DataSet dataOut = new DataSet();

        try {
            String[] tbNos = record.getString("TBNo_").split(";");
            for (var tbNo : tbNos) {
                DataSet obj = TradeServices.TAppTranDA.GetDetailData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
                // Each pass copies that document's head over the merged head. Where a field
                // appears in several documents, the last number in the list wins: for "A;B" the
                // head ends with B's values.
                dataOut.head().copyValues(obj.head());
                dataOut.appendDataSet(obj);
            }

            return dataOut;
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptMergeDA";
    }

    @Override
    public String getRptName() {
        return "采购订单合并";
    }

}
