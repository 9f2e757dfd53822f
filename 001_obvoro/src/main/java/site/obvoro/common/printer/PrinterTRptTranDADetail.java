/*
 * Builds print data for a label report from several records at once. The comma-separated UIDS
 * field is split, and each UID's detail dataset is fetched through a local service call. When
 * InNum is given it overrides Num_, and the dataset is appended RptNum_ times to one shared
 * output. A checked service failure is rethrown as an unchecked exception.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.trade.TradeServices;

@Component
@LastModified(name = "李明", date = "2023-10-08")
public class PrinterTRptTranDADetail implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) throws UserNotFindException {
        DataSet dataOut = new DataSet();
        try {
            // Example: UIDS "a,b" with RptNum_ 2 gives a's rows twice, then b's rows twice; an
            // empty UIDS still splits into one empty uid, which is sent to the service.
            String uids[] = head.getString("UIDS").split(",");
            int rptNum = head.getInt("RptNum_");
            String inNum = head.getString("InNum");
            for (String uid : uids) {
                DataSet sour = TradeServices.TAppTranDA.getLotNoDetailData.callLocal(handle,
                        DataRow.of("UID_", uid)).getDataOutElseThrow();
                // Runs on every pass, so the output head ends up with the last UID's head values
                // wherever the heads share fields.
                dataOut.head().copyValues(sour.head());
                if (!Utils.isEmpty(inNum)) {
                    // Set before the copy loop so every appended copy of this UID's data carries
                    // the overridden Num_.
                    sour.setValue("Num_", inNum);
                }
                // A RptNum_ of zero or less appends no rows for this UID, although its head was
                // already copied above.
                for (int i = 1; i <= rptNum; i++) {
                    dataOut.appendDataSet(sour);
                }
            }
            return dataOut;
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranDADetail";
    }

    @Override
    public String getRptName() {
        return "批号明细标签";
    }

}
