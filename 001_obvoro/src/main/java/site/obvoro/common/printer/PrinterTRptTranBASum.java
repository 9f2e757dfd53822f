/*
 * Works like the TranBA printer but calls getDetailSumData1 for the summary form. It reports under
 * its own class name, TRptTranBASum, while sharing the TranC2H table.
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
public class PrinterTRptTranBASum extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) {
        DataSet ds = new DataSet();
        DataSet dataOut = null;
        // 接口：领料单汇总
        String tbNo = formData.getString("TBNo_");
        // The plain dataOut() result is taken with no state check, so a failed call's set is
        // copied as it is.
        dataOut = ManufactureServices.TAppTranBA.getDetailSumData1.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .dataOut();
        ds.head().copyValues(dataOut.head());
        ds.appendDataSet(dataOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBASum";
    }

    @Override
    public String getRptName() {
        return "领料单汇总";
    }

    @Override
    public String getTable() {
        return "TranC2H";
    }
}
