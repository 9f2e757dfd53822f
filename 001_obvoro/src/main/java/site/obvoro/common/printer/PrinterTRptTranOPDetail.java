/*
 * Builds print data for labels covering several records at once. UIDS is split on commas, and each
 * entry is cut at its first backtick to get the UID. That UID's detail is fetched through a local
 * service, its Num_ is optionally overridden by InNum, and it is appended RptNum_ times to one
 * shared output. A checked service failure is rethrown unchecked.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.sign.ManufactureServices;

@Component
public class PrinterTRptTranOPDetail implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        DataSet dataOut = new DataSet();
        try {
            String uids[] = head.getString("UIDS").split(",");
            int rptNum = head.getInt("RptNum_");
            String inNum = head.getString("InNum");
            for (String uid_boq : uids) {
                // Only the text before the first backtick is used: "12`3" sends "12", and an entry
                // with no backtick is used whole.
                String uid = uid_boq.split("`")[0];
                DataSet sour = ManufactureServices.TAppODToTB.getProdayDetailData.callLocal(handle, DataRow.of("UID_", uid)).getDataOutElseThrow();
                // Repeated for every UID, so the output head ends with the last UID's values
                // wherever the heads share fields.
                dataOut.head().copyValues(sour.head());
                if (!Utils.isEmpty(inNum)) {
                    // Applied before the copy loop so that every appended copy carries the
                    // overridden Num_.
                    sour.setValue("Num_", inNum);
                }
                // An RptNum_ of zero or less adds no rows for this UID, but its head was still
                // copied.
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
        return "TRptTranOPDetail";
    }

    @Override
    public String getRptName() {
        return "分箱数据维护";
    }

}
