/*
 * Gathers print data for purchase orders in one of two ways. For one particular corporation, a
 * TBNo_ containing commas is read as a list of order-number and line pairs, which are fetched
 * together in one batch call. Every other request fetches one order's detail with ShowGenre
 * enabled. Either way, the service's head and rows are copied into a new DataSet that is returned.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

/**
 * 采购订单数据打印
 */
@Component
@LastModified(main = "赵六", name = "赵六", date = "2024-03-22")
public class PrinterTRptTranDA extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) {
        DataSet result = new DataSet();
        String tbNo = request.getString("TBNo_");
        //指定帐套独有功能：多个“单号`序号”合并打印
        if (tbNo.contains(",") && "222019".equals(handle.getCorpNo())) {
            String[] targetArray = tbNo.split(",");
            DataSet dataSet = new DataSet();
            DataSet ds;
            for (String target : targetArray) {
                // Each entry must contain a backtick. For example, "A001`1,A002`3" becomes the
                // rows (tbNo A001, it 1) and (tbNo A002, it 3), while an entry without a backtick
                // fails with ArrayIndexOutOfBoundsException.
                String[] target1 = target.split("`");
                dataSet.append();
                dataSet.setValue("tbNo", target1[0]);
                dataSet.setValue("it", target1[1]);
            }
            try {
                // The whole pair list goes into one call, so one DataSet comes back for all the
                // selected lines.
                ds = TradeServices.TAppTranDA.GetDetailDataList.callLocal(handle, dataSet).getDataOutElseThrow();
                result.head().copyValues(ds.head());
                result.appendDataSet(ds);
            } catch (ServiceExecuteException e) {
                throw new RuntimeException(e.getMessage());
            }
        } else {
            try {
                // ShowGenre is set only in this branch; the batch call receives just tbNo and it.
                DataSet ds = TradeServices.TAppTranDA.GetDetailData.callLocal(
                                handle, DataRow.of("TBNo_", tbNo, "ShowGenre", true))
                        .getDataOutElseThrow();
                result.head().copyValues(ds.head());
                result.appendDataSet(ds);
            } catch (ServiceExecuteException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranDA";
    }

    @Override
    public String getRptName() {
        return "采购订单";
    }

    @Override
    public String getTable() {
        return "PurH";
    }
}
