/*
 * Fetches one document's report data by TBNo_ through a local service and copies its head and rows
 * into a new dataset, rethrowing service failures unchecked. It also overrides the inherited
 * print-count update. A record naming the getTable table and its corp_no_ and tb_no_ key columns
 * is queued remotely, routed by the company's Original setting, with a token for that company.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.reports.QueueUpdateTBPrintTimes;
import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.UpdateTBPrintTimesData;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.sign.CsmServices;

@Component
public class PrinterTRptTranOS extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) throws UserNotFindException {
        DataSet dataOut = new DataSet();
        String tbNo = head.getString("TBNo_");
        try {
            // Only TBNo_ from the request head reaches the service.
            DataSet dsOS = CsmServices.SvrTranOS.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
            dataOut.head().copyValues(dsOS.head());
            dataOut.appendDataSet(dsOS);
            return dataOut;
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranOS";
    }

    @Override
    public String getRptName() {
        return "出库单";
    }

    @Override
    public String getTable() {
        return "outbound_h";
    }

    @Override
    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        // The table comes from getTable, so the queued record points at the same table this report
        // names.
        UpdateTBPrintTimesData data = new UpdateTBPrintTimesData(corpNo, tbNo, getTable());
        // Both key column names are set because this table uses corp_no_ and tb_no_.
        data.setCorpNoField("corp_no_");
        data.setTbNoField("tb_no_");
        QueueUpdateTBPrintTimes queue = new QueueUpdateTBPrintTimes();
        // The company's cached Original setting determines which origin the queue reports.
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        queue.setOriginal(original.name().toLowerCase());
        // The token is issued for corpNo, so the update is made on behalf of that company, which
        // may differ from the caller's own.
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }

}
