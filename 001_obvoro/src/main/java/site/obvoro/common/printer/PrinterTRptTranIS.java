/*
 * Returns the report data for one document, keyed by TBNo_, from a local service; a failure is
 * logged and rethrown unchecked with its cause attached. The class also replaces the inherited
 * print-count update. It queues a record that names this table and its corp_no_ and tb_no_ key
 * columns. The remote target is set from the company's Original value, and the request carries a
 * token built for that company.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class PrinterTRptTranIS extends UpdateReportPrintTimes implements IRemotePrinter {

    private static final Logger log = LoggerFactory.getLogger(PrinterTRptTranIS.class);

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) throws UserNotFindException {
        String tbNo = head.getString("TBNo_");

        DataSet dataOut = null;
        try {
            // A failure is logged and rethrown as an unchecked exception, so no null is returned.
            dataOut = CsmServices.SvrTranIS.GetReportData.callLocal(handle, DataRow.of("TBNo_", tbNo)).getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            log.error("{} -> error {}", head, e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }

        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranIS";
    }

    @Override
    public String getRptName() {
        return "云仓进货单";
    }

    @Override
    public String getTable() {
        return "inbound_h";
    }

    @Override
    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        // getTable supplies the table name, so the queued record targets the same table this
        // report is named for.
        UpdateTBPrintTimesData data = new UpdateTBPrintTimesData(corpNo, tbNo, getTable());
        // This table keys on corp_no_ and tb_no_, so both column names are set on the record
        // before it is queued.
        data.setCorpNoField("corp_no_");
        data.setTbNoField("tb_no_");
        QueueUpdateTBPrintTimes queue = new QueueUpdateTBPrintTimes();
        // The company's cached Original value picks the queue's origin, so documents of different
        // companies are routed according to their own setting.
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        // The enum constant name is lower-cased before it is passed to the queue.
        queue.setOriginal(original.name().toLowerCase());
        // The token is built for corpNo rather than for the handle's own company, so the append is
        // made on that company's behalf.
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }

}
