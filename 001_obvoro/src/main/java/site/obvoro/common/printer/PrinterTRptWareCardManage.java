/*
 * Prints an asset card by splitting the request's TBNo_ into an asset number and a year-month,
 * then calling the card report service locally. The returned data set carries only the current
 * corp number in its head, followed by the service's body rows.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.finance.FinanceServices;

@Component
public class PrinterTRptWareCardManage extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws UserNotFindException {
        DataSet ds = new DataSet();
        String assetNos = record.getString("TBNo_");
        // TBNo_ must hold at least two parts joined by a backtick, asset number first and
        // year-month second. With no backtick, strings[1] throws ArrayIndexOutOfBoundsException,
        // and any extra parts are ignored.
        String[] strings = assetNos.split("`");
        DataSet dsOut = FinanceServices.SvrWareInfo.downloadCardManageReport.callLocal(handle, DataRow.of("AssetNo_", strings[0], "YearMonth", strings[1])).dataOut();
        // dataOut() does not throw on failure, so the fail state is checked here and its message
        // is rethrown unchecked.
        if (dsOut.isFail())
            throw new RuntimeException(dsOut.message());
        // The service head is not copied, so CorpNo_ is the only head value the report sees.
        ds.head().setValue("CorpNo_", handle.getCorpNo());
        ds.appendDataSet(dsOut);
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptWareCardManage";
    }

    @Override
    public String getRptName() {
        return "资产卡片";
    }

    @Override
    public String getTable() {
        return "ware_info";
    }
}
