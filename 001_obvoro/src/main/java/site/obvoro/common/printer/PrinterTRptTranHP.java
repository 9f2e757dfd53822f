/*
 * Fetches the report data for one document, keyed by TBNo_, through a local service call. It
 * returns a new dataset whose head and rows are copied from that result. The class overrides
 * getTable to name its table for the inherited print-count handling. A checked service failure is
 * rethrown unchecked, keeping only its message.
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
public class PrinterTRptTranHP extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) throws UserNotFindException {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");
        try {
            // Only TBNo_ is forwarded, so any other fields in the request head do not reach the
            // service.
            DataSet dsHP = CsmServices.SvrTranHP.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
            // The head is copied before the rows are appended, so the returned dataset holds both
            // the head and the detail of the service result.
            dataOut.head().copyValues(dsHP.head());
            dataOut.appendDataSet(dsHP);
            return dataOut;
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranHP";
    }

    @Override
    public String getRptName() {
        return "货物处理报价单";
    }

    @Override
    public String getTable() {
        return "goodhandleprice_h";
    }

}
