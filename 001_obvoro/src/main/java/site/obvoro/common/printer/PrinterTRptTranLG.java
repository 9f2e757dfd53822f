/*
 * Fetches one document's detail data by TBNo_ through a local service and copies its head and rows
 * into a new dataset for printing. A checked service failure is rethrown unchecked. getTable names
 * the table used by the inherited print-count handling.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.sign.CsmServices;

@Component
public class PrinterTRptTranLG extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");

        DataSet dataSet = null;
        try {
            // Only TBNo_ is sent; the other fields of the request head are ignored.
            dataSet = CsmServices.SvrTranLG.getDetailData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }

        // Reached only after a successful call, since a failure has already thrown, so dataSet is
        // not null here.
        dataOut.head().copyValues(dataSet.head());
        dataOut.appendDataSet(dataSet);

        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranLG";
    }

    @Override
    public String getRptName() {
        return "委托销售退货单";
    }

    @Override
    public String getTable() {
        return "TranB2H";
    }

}
