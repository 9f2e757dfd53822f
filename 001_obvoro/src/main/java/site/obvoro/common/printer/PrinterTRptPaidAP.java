/*
 * Fetches payment-voucher print data by calling the local GetReportData1 finance service with the
 * document number and TB_ set to AP. The service's DataSet is returned as it stands. A
 * ServiceExecuteException is logged together with the request record, and an empty DataSet is
 * returned instead. APCashH is named as the table for the print-count handling inherited from
 * UpdateReportPrintTimes.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.FinanceServices;

@Component
public class PrinterTRptPaidAP extends UpdateReportPrintTimes implements IRemotePrinter {

    private static final Logger log = LoggerFactory.getLogger(PrinterTRptPaidAP.class);

    @Override
    public DataSet getPrintData(IHandle cxBase, DataRow record) {
        DataSet dataSet = new DataSet();

        String tbNo = record.getString("TBNo_");
        try {
            DataRow headIn = new DataRow();
            headIn.setValue("TBNo_", tbNo);
            headIn.setValue("TB_", TBType.AP.name());
            // The whole service result replaces the local empty set, so no head copy is done here.
            dataSet = FinanceServices.TAppTranAR.GetReportData1.callLocal(cxBase, headIn).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            log.error("{} -> error {}", record, e.getMessage(), e);
        }
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptPaidAP";
    }

    @Override
    public String getRptName() {
        return "付款单";
    }

    @Override
    public String getTable() {
        return "APCashH";
    }
}
