/*
 * Loads printable finance documents by filling a TAppAccType2 bean's input with the document
 * number and a piece of it, then running getDetailData. Its head and rows are copied into a new
 * DataSet. A ServiceExecuteException is only logged, which leaves the result empty or partly
 * filled. APDeptH is named as the table for the inherited print-count update.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.accounting.services.TAppAccType2;

@Component
public class PrinterTRptPaidFY extends UpdateReportPrintTimes implements IRemotePrinter {

    private static final Logger log = LoggerFactory.getLogger(PrinterTRptPaidFY.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        DataSet dataSet = new DataSet();
        String tbNo = record.getString("TBNo_");
        // The piece that Utils.copy(tbNo, 1, 2) cuts from the number is sent as FTB_ alongside the
        // full TBNo_.
        String tb = Utils.copy(tbNo, 1, 2);
        TAppAccType2 obj = Application.getBean(handle, TAppAccType2.class);
        obj.dataIn().head().setValue("TBNo_", tbNo);
        obj.dataIn().head().setValue("FTB_", tb);
        try {
            obj.getDetailData();
            dataSet.head().copyValues(obj.dataOut().head());
            dataSet.appendDataSet(obj.dataOut());
        } catch (ServiceExecuteException e) {
            log.error(e.getMessage(), e);
        }
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptPaidFY";
    }

    @Override
    public String getRptName() {
        return "财务报表(应收、应付、费用、转账)";
    }

    @Override
    public String getTable() {
        return "APDeptH";
    }
}
