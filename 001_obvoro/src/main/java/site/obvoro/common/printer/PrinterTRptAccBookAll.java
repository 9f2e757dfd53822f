/*
 * Builds print data for the account-balance report by re-running its search. The export key in the
 * record locates JSON that the current user's export buffer holds under "data". That JSON is
 * parsed into a DataSet, and only its head row is passed to SvrAccBookAll.search as a local call.
 * The service output is returned unchanged.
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
public class PrinterTRptAccBookAll implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        String key = record.getString("exportKey");
        String json;
        // The buffer is scoped by SystemBuffer.User.ExportKey, the current user code and the
        // export key, so another user's key does not find this data. try-with-resources closes the
        // buffer as soon as the string is read.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), key)) {
            json = buff.getString("data");
        }

        DataSet dataIn = new DataSet();
        // Only head() of the parsed set is used below; any detail rows in the JSON are ignored.
        dataIn.setJson(json);

        DataSet dataOut = new DataSet();
        try {
            ServiceSign sign = FinanceServices.SvrAccBookAll.search;
            // getDataOutElseThrow raises ServiceExecuteException on a failed call, so dataOut is
            // never left as the empty placeholder on success.
            dataOut = sign.callLocal(handle, dataIn.head()).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // The failure is rethrown unchecked with only its message; the original exception is
            // not attached as the cause.
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptAccBookAll";
    }

    @Override
    public String getRptName() {
        return "科目余额表";
    }

}
