/*
 * Prints the current-period profit statement from filter data the user exported earlier. The JSON
 * stored under exportKey in the user's export buffer is parsed, and its head is passed as the
 * query to the local SvrProfitStatement search service. The service's DataSet is returned
 * directly.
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
public class PrinterTRptProfitStatement implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        DataSet dataIn, dataOut;
        String key = record.getString("exportKey");
        String json;
        // The buffer is read and closed before the service call, and only the head of the parsed
        // JSON is used as service input.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), key)) {
            json = buff.getString("data");
        }
        dataIn = new DataSet();
        dataIn.setJson(json);
        dataOut = new DataSet();
        try {
            dataOut = FinanceServices.SvrProfitStatement.search.callLocal(handle, dataIn.head())
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }

        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptProfitStatement";
    }

    @Override
    public String getRptName() {
        return "本期利润表";
    }

}
