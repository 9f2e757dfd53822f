/*
 * Builds print data for the TRptTranRW report by calling the SvrTranRW print service locally with
 * the request's TBNo_. The service head values are copied onto a new data set and the service body
 * rows are appended after them. A service failure is rethrown unchecked with only its message.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.sign.ManufactureServices;

@Component
@LastModified(main = "王明", name = "王明", date = "2024-03-01")
public class PrinterTRptTranRW implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        DataSet result = new DataSet();
        String tbNo = record.getString("TBNo_");
        try {
            // Unlike the QC printer, the key is passed on unchanged as TBNo_.
            DataRow dataIn = DataRow.of("TBNo_", tbNo);
            DataSet dataOut = ManufactureServices.SvrTranRW.getPrintData.callLocal(handle, dataIn).getDataOutElseThrow();
            result.head().copyValues(dataOut.head());
            result.appendDataSet(dataOut);
            return result;
        } catch (ServiceExecuteException e) {
            // Wrapping drops the original exception type and cause; callers only see the message
            // text.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranRW";
    }

    @Override
    public String getRptName() {
        return "生产返工单";
    }

}
