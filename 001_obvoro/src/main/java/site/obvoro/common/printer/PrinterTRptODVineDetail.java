/*
 * Prints downstream purchase detail for one customer. The user's saved export JSON supplies the
 * customer code, which is resolved to a linked corporation. That corporation's service is then
 * called remotely once for each comma-separated number in UIDS, with this corporation sent as
 * SupCorpNo_. Rows are added only when the linked corporation equals one fixed code; otherwise the
 * result is an empty set whose head carries status 1.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.crm.services.TAppCusShareBrand;
import site.obvoro.common.trade.TradeServices;

@Component
public class PrinterTRptODVineDetail implements IRemotePrinter {
    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        DataSet dataSet = new DataSet();
        dataSet.head().setValue("status", 1);
        String key = record.getString("exportKey");
        // The buffer is keyed by export kind, the current user's code and exportKey.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), key)) {
            DataSet data = new DataSet().setJson(buff.getString("data"));
            var cusVineCorp = TAppCusShareBrand.GetCusVineCorp(handle, data.head().getString("CusCode_"));
            RemoteToken config = new RemoteToken(handle, cusVineCorp);
            String[] tbNos = record.getString("UIDS").split(",");
            for (String tbNo : tbNos) {
                DataRow headIn = DataRow.of("TBNo_", tbNo, "SupCorpNo_", handle.getCorpNo(), "isPrint", true);
                DataSet dataOut = TradeServices.TAppTranOE.searchCusDADetail.callRemote(config, headIn).getDataOutElseThrow();
                if (cusVineCorp.equals("214021") && !dataOut.eof()) {
                    // Num_ is read from dataOut's current row, and the whole result set is
                    // appended twice that many times. Num_ 3 gives six copies, and Num_ 0 gives
                    // none.
                    int num = dataOut.getInt("Num_") * 2;
                    for (int i = 0; i < num; i++) {
                        dataSet.appendDataSet(dataOut);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptODVineDetail";
    }

    @Override
    public String getRptName() {
        return "下游采购明细";
    }
}
