/*
 * Builds print data for the general-ledger report by replaying its saved search. The export key
 * from the record selects JSON in the current user's export buffer under "data". The head of the
 * parsed DataSet is sent to a local call of SvrGeneralIedger.search. Its output is returned
 * without changes, and service failures surface as RuntimeException.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.finance.FinanceServices;

@Component
public class PrinterTRptGeneralIedger implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        String key = record.getString("exportKey");
        String json;
        // The entry is looked up by buffer type, user code and export key. try-with-resources
        // releases the buffer once "data" has been read.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), key)) {
            json = buff.getString("data");
        }

        DataSet dataIn = new DataSet();
        // setJson fills a fresh set; only its head row is forwarded, so detail rows in the saved
        // JSON have no effect.
        dataIn.setJson(json);

        DataSet dataOut = new DataSet();
        try {
            ServiceSign sign = FinanceServices.SvrGeneralIedger.search;
            // getDataOutElseThrow raises ServiceExecuteException on failure rather than returning
            // an empty set.
            dataOut = sign.callLocal(handle, dataIn.head()).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // Only the message survives the rewrap; the cause is not chained.
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptGeneralIedger";
    }

    @Override
    public String getRptName() {
        return "总分类帐";
    }

}
