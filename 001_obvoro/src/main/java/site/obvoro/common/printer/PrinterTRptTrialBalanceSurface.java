/*
 * Prints a trial balance from search conditions that were staged earlier in a per-user memory
 * buffer. The request carries only an exportKey. The JSON saved under that key for the current
 * user is loaded into a data set, its head becomes the parameters of a local search call, and the
 * search output is returned directly.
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
public class PrinterTRptTrialBalanceSurface implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        String key = record.getString("exportKey");
        String json;
        // The buffer is addressed by export-key type, user code and key, so one user cannot read
        // another user's staged data; try-with-resources closes it once the string is read.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), key)) {
            json = buff.getString("data");
        }

        DataSet dataIn = new DataSet();
        dataIn.setJson(json);

        DataSet result = new DataSet();
        try {
            // Only the head of the restored data set is sent, so any body rows in the saved JSON
            // are ignored; the empty DataSet first assigned to result is replaced here.
            result = FinanceServices.SvrTrialBalanceSurface.search.callLocal(handle, dataIn.head()).getDataOutElseThrow();
            return result;
        } catch (ServiceExecuteException e) {
            // Failure becomes an unchecked exception carrying only the service message.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTrialBalanceSurface";
    }

    @Override
    public String getRptName() {
        return "试算平衡表";
    }
}
