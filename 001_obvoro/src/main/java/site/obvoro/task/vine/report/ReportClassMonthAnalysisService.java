/*
 * Builds this month's sales total for each product class (Class1_) of the handle's company and
 * queues the result as one JSON row in ReportMsg. execute calls downloadDetail_ByClass once for
 * each pair of body and header tables, passing the same dataOut both times, so classes found in
 * both pairs end up as one row keyed by Code_. The grand total is summed into the head only after
 * both calls have run.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.pur.report.IReportService;

@Component
@Scope("prototype")
public class ReportClassMonthAnalysisService implements IReportService {

    @Override
    public String title() {
        return "本月销售大类汇总分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws ServiceException {
        DataSet dataOut = new DataSet();

        //销售按大类分类
        downloadDetail_ByClass(handle, "TranB1B", "TranB1H", dataOut);
        // Reusing dataOut here matters: a class already added by the first call is found by
        // locate, and its amount is added to that row instead of creating a second row for the
        // same class.
        downloadDetail_ByClass(handle, "TranB2B", "TranB2H", dataOut);

        double amount = 0;
        // Rewind first, because the merge loop leaves the cursor on whichever row it touched last.
        dataOut.first();
        while (dataOut.fetch()) {
            amount += dataOut.getDouble("OriAmount_");
        }
        dataOut.head().setValue("Title", "本月销售大类汇总分析");
        dataOut.head().setValue("TotalAmount", Utils.formatFloat("0", amount));

        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        // A maximum of 0 opens the table with its structure but no rows, so append can insert a
        // new record without loading the existing ones.
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportClassMonthAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 7);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();

        // The returned DataSet only signals success; the report content itself is the ReportMsg
        // row posted above.
        return new DataSet().setState(1);
    }

    //按销售按大类分类
    private void downloadDetail_ByClass(IHandle handle, String tabelBName, String tabelHName, DataSet dataOut) {
        MysqlQuery ds = new MysqlQuery(handle);
        // Types starting with B add their amount and all others subtract it; with the type filter
        // below, BC rows add and AG rows subtract.
        ds.add("select pi.Class1_ as Code_,sum(case when left(H.TB_,1)='B' then b.OriAmount_ else -b.OriAmount_ end) as OriAmount_");
        ds.add("from %s h", tabelHName);
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", tabelBName); //单据单身
        ds.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_ ", "PartInfo"); //商品目录
        ds.add("where h.CorpNo_='%s'", handle.getCorpNo());
        // The window runs from the first to the last day of the month of the current clock.
        ds.add("and h.TBDate_ between '%s' and '%s'", new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        ds.add("and (h.TB_='BC' or h.TB_='AG')");
        ds.add("and b.Final_=1 and pi.UPControl_>=0 and pi.Class1_<>'虚拟商品'");  //不核销，不统计特殊商品
        ds.add("group by pi.Class1_");
        ds.open();
        ds.first();
        while (ds.fetch()) {
            // When locate finds the class it makes that row current, so the setValue calls below
            // write into it; otherwise the freshly appended row is current.
            if (!dataOut.locate("Code_", ds.getString("Code_"))) {
                dataOut.append().current().copyValues(ds.current());
            } else {
                dataOut.setValue("OriAmount_", dataOut.getDouble("OriAmount_") + ds.getDouble("OriAmount_"));
            }
            // The running amount is rewritten as whole-number text after every merge, e.g. 100.4
            // plus 200.4 gives 300.8, stored as 301.
            dataOut.setValue("OriAmount_", Utils.formatFloat("0", dataOut.getDouble("OriAmount_")));
        }
    }
}
