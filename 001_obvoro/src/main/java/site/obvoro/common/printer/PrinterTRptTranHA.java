/*
 * Produces print data for a stock count report from request parameters that an earlier export step
 * stored as JSON in a per-user memory buffer under exportKey. The JSON is parsed into a dataset,
 * and its head is passed to a local download service. Each returned row is then given the
 * sequence, part code, combined description/spec and stock fields the layout reads. The head gains
 * the company name, today's date, a remark and the printing user's name. A service failure is
 * rethrown unchecked.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptTranHA implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow head) {
        String exportKey = head.getString("exportKey");
        String json;
        // The buffer is keyed by the current user's code and exportKey, so it only finds data
        // saved by the same user under that key; try-with-resources closes it once the string is
        // read.
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), exportKey)) {
            json = buff.getString("data");
        }
        DataSet dsIn = new DataSet();
        dsIn.setJson(json);
        try {
            DataSet dsOut = StockServices.TAppTranHA.Download.callLocal(handle, dsIn.head()).getDataOutElseThrow();
            // Example: a row with Desc_ "Bolt" and Spec_ "M6" gets DescSpec "Bolt,M6", and It_
            // takes that row's recNo.
            while (dsOut.fetch()) {
                dsOut.setValue("It_", dsOut.recNo());
                dsOut.setValue("PartCode_", dsOut.getString("Code_"));
                dsOut.setValue("DescSpec", dsOut.getString("Desc_") + "," + dsOut.getString("Spec_"));
                dsOut.setValue("Stock_", dsOut.getDouble("CurWHStock_"));
            }
            ReportOptions app = new ReportOptions(handle);
            dsOut.head().setValue("OurCorpName", app.getCorpName());
            // 盘点日期取打印时生成的日期
            dsOut.head().setValue("TBDate_", new FastDate());
            // ManageNo_ is blanked rather than taken from the service output.
            dsOut.head().setValue("ManageNo_", "");
            // Remark_ carries the CWCode_ from the buffered request head, not from the service
            // result.
            dsOut.head().setValue("Remark_", dsIn.head().getString("CWCode_"));
            dsOut.head().setValue("PrintUser_", UserList.getName(handle.getUserCode()));
            // State 1 marks the result as successful for callers that check state.
            return dsOut.setState(1).disableStorage();

        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptTranHA";
    }

    @Override
    public String getRptName() {
        return "库存盘点表";
    }

}
