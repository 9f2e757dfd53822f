/*
 * Prints a cloud-warehouse outbound document and replaces the inherited print-count update.
 * getPrintData returns the CSM service's report data for TBNo_ unchanged. updatePrintTimes builds
 * an update request that names the outbound_entrust_h table and its snake_case key and counter
 * columns. It then queues that request to the remote side chosen from the corporation's cached
 * info.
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

/**
 * 云仓出库单
 */
@Component
public class PrinterTRptTranBQ extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException, ServiceExecuteException {
        String tbNo = request.getString("TBNo_");
        DataSet result = new DataSet();
        try {
            // Only TBNo_ is sent, and a failure is rethrown as a RuntimeException carrying only
            // the message.
            result = CsmServices.SvrTranBQ.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBQ";
    }

    @Override
    public String getRptName() {
        return "云仓出库单";
    }

    @Override
    public String getTable() {
        return "outbound_entrust_h";
    }

    @Override
    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        // The table comes from getTable(), so changing that return value also changes which table
        // the print-count update targets.
        UpdateTBPrintTimesData data = new UpdateTBPrintTimesData(corpNo, tbNo, getTable());
        // The field names are set explicitly because this table uses the columns corp_no_, tb_no_
        // and print_times_.
        data.setCorpNoField("corp_no_");
        data.setTbNoField("tb_no_");
        data.setPrintTimesField("print_times_");
        QueueUpdateTBPrintTimes queue = new QueueUpdateTBPrintTimes();
        // The cached info for corpNo supplies the Original value, and its lower-cased name is set
        // as the queue's original.
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        queue.setOriginal(original.name().toLowerCase());
        // The RemoteToken is built for the corpNo parameter, so the update goes out for that
        // corporation, which need not be the handle's own.
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }
}
