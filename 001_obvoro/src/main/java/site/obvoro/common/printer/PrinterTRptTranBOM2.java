/*
 * Produces data for the disassembly parts-detail report by forwarding the entire request to the
 * PDM service's second report query. The service's head and rows are copied into a new DataSet,
 * which is returned. A failure becomes a RuntimeException with the service message, and the header
 * table is BOMH.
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
import site.obvoro.common.pdm.PdmServices;

@Component
public class PrinterTRptTranBOM2 extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        DataSet result = new DataSet();
        try {
            // The whole request is passed through instead of only TBNo_, so its keys must match
            // what this query reads.
            DataSet res = PdmServices.TAppBOM.getReportData2.callLocal(handle, request).getDataOutElseThrow();
            result.head().copyValues(res.head());
            result.appendDataSet(res);
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBOM2";
    }

    @Override
    public String getRptName() {
        return "配件明细表（拆装）";
    }

    @Override
    public String getTable() {
        return "BOMH";
    }
}
