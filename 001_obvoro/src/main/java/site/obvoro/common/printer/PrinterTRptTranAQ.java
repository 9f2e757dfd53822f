/*
 * Prints a TranAQ document from CsmServices.SvrTranAQ.getReportData and returns the service output
 * directly. Its updatePrintTimes replaces the inherited one: it sets the lower-case column names
 * used by inbound_entrust_h. It then pushes the update through QueueUpdateTBPrintTimes to the
 * target named by the corp's Original.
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
public class PrinterTRptTranAQ extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow formData) throws UserNotFindException, ServiceExecuteException {
        DataSet dataOut = new DataSet();
        String tbNo = formData.getString("TBNo_");
        try {
            dataOut = CsmServices.SvrTranAQ.getReportData.callLocal(handle, DataRow.of("TBNo_", tbNo))
                    .getDataOutElseThrow();
        } catch (ServiceExecuteException e) {
            // A service failure leaves the method as a RuntimeException carrying only the message.
            throw new RuntimeException(e.getMessage());
        }
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranAQ";
    }

    @Override
    public String getRptName() {
        return "云仓入库单";
    }

    @Override
    public String getTable() {
        // This snake-case table uses different column names from the other header tables, which is
        // why the field names are set below.
        return "inbound_entrust_h";
    }

    @Override
    public void updatePrintTimes(IHandle handle, String corpNo, String tbNo) {
        // 调用队列接口，增加打印次数
        var data = new UpdateTBPrintTimesData(corpNo, tbNo, getTable());
        // The field names are set on the data so the queue updates corp_no_, tb_no_ and
        // print_times_ instead of the names UpdateTBPrintTimesData would otherwise hold.
        data.setCorpNoField("corp_no_");
        data.setTbNoField("tb_no_");
        data.setPrintTimesField("print_times_");
        var queue = new QueueUpdateTBPrintTimes();
        // The lower-cased enum name of the corp's Original, read from the OurInfoList cache,
        // selects the queue target.
        Original original = OurInfoList.get(corpNo).get().getOriginal_();
        queue.setOriginal(original.name().toLowerCase());
        queue.appendToRemote(handle, new RemoteToken(handle, corpNo), data);
    }
}
