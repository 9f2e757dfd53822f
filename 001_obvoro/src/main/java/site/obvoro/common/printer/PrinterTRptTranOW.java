/*
 * Fetches one document's report data by TBNo_ through a local service and returns a new dataset
 * holding copies of its head and rows. A checked service failure is rethrown unchecked, keeping
 * only the message. The class overrides getTable to name its table but, unlike the outbound
 * printer, keeps the inherited print-count update.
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
import site.obvoro.common.sign.CsmServices;

@Component
public class PrinterTRptTranOW extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) throws UserNotFindException {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");
        try {
            // Only TBNo_ is forwarded; the other fields of the request head are not passed on.
            DataSet dsOS = CsmServices.SvrTranOW.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
            // The head is copied first, then the rows, so the output mirrors the service result.
            dataOut.head().copyValues(dsOS.head());
            dataOut.appendDataSet(dsOS);
            return dataOut;
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranOW";
    }

    @Override
    public String getRptName() {
        return "出库申请单";
    }

    @Override
    public String getTable() {
        return "outbound_apply_h";
    }

}
