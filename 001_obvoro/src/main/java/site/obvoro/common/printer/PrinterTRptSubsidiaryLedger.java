/*
 * Prints a ledger report from query parameters that were stored earlier under an export key.
 * getPrintData reads the JSON saved in the user's export buffer under the exportKey from headIn
 * and loads it into a DataSet. It passes that set's head as the query to
 * SvrSubsidiaryLedger.search and returns the service output unchanged. Unlike the other printers
 * here, it does not extend UpdateReportPrintTimes.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.finance.FinanceServices;

@Component
public class PrinterTRptSubsidiaryLedger implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow headIn) throws UserNotFindException {
        String dataOutKey = headIn.getString("exportKey");
        String dataOut;
        // The buffer is keyed by both the user code and the export key; try-with-resources closes
        // it once the data field has been read.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), dataOutKey)) {
            dataOut = buff.getString("data");
        }
        DataSet dataIn = new DataSet();
        // Only the head of this set is passed on below, so any rows in the stored JSON are not
        // used.
        dataIn.setJson(dataOut);

        DataSet ds = new DataSet();
        try {
            ds = FinanceServices.SvrSubsidiaryLedger.search.callLocal(handle, dataIn.head())
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // A service failure is rethrown unchecked, carrying only its message.
            throw new RuntimeException(e.getMessage());
        }
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptSubsidiaryLedger";
    }

    @Override
    public String getRptName() {
        return "明细帐";
    }
}
