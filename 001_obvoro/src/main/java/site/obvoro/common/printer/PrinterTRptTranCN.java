/*
 * Prints an ECN change document. TBNo_ is sent to the PDM ECN service under the key tb_no_, and
 * the answer's head and rows are copied into a new DataSet. It implements IRemotePrinter without
 * the print-times base class that most printers here extend, and it defines no getTable.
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
import site.obvoro.common.pdm.PdmServices;

@Component
@LastModified(main = "赵六", name = "赵六", date = "2024-03-05")
public class PrinterTRptTranCN implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        DataSet result = new DataSet();
        String tbNo = request.getString("TBNo_");
        DataSet res = null;
        try {
            // The key here is tb_no_, not TBNo_, so the incoming number is renamed before the
            // call.
            res = PdmServices.SvrECNChange.getPrintData.callLocal(handle, DataRow.of("tb_no_", tbNo))
                    .getDataOutElseThrow();
            result.head().copyValues(res.head());
            result.appendDataSet(res);
        } catch (ServiceExecuteException e) {
            // A failed call throws before any copying, and the message alone is kept in the
            // RuntimeException.
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranCN";
    }

    @Override
    public String getRptName() {
        return "ECN变更单";
    }
}
