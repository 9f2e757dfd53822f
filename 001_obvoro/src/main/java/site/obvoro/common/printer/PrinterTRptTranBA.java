/*
 * Reads the detail rows of a TranBA document from ManufactureServices.TAppTranBA.getDetailData1
 * and returns a new DataSet with their head and rows. Print counts use TranC2H.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.sign.ManufactureServices;

@Component
public class PrinterTRptTranBA extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        DataSet dataOut = null;
        // 接口：领料单明细
        String tbNo = formData.getString("TBNo_");
        // The plain dataOut() result is taken with no state check, so whatever the service returns
        // is copied as is.
        dataOut = ManufactureServices.TAppTranBA.getDetailData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .dataOut();
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBA";
    }

    @Override
    public String getRptName() {
        return "领料单明细";
    }

    @Override
    public String getTable() {
        // Header table passed to the inherited print-count update.
        return "TranC2H";
    }
}
