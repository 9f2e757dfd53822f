/*
 * Fetches a BOM list for printing. TBNo_ from the request is sent to the BOM report-detail service
 * with isRpt_ set to true, and the answer's head and rows are copied into a new DataSet. Service
 * errors are rethrown unchecked with their message only, and the other methods return fixed
 * identifiers.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.pdm.PdmServices;

/**
 * BOM清单
 */
@Component
@LastModified(main = "赵六", name = "赵六", date = "2024-03-05")
public class PrinterTRptTranBOM3 extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        DataSet result = new DataSet();
        String tbNo = request.getString("TBNo_");
        DataSet res = null;
        try {
            // The service always receives isRpt_ as true, and no value from the request can change
            // it.
            res = PdmServices.TAppRptBomDetail.GetBOMReportDetail.callLocal(handle,
                            DataRow.of("TBNo_", tbNo, "isRpt_", true))
                    .getDataOutElseThrow();
            // The copying happens inside the try block, so nothing is copied into the result when
            // the call fails.
            result.head().copyValues(res.head());
            result.appendDataSet(res);
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBOM3";
    }

    @Override
    public String getRptName() {
        return "BOM清单";
    }

    @Override
    public String getTable() {
        return "BOMH";
    }
}
