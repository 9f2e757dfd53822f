/*
 * Builds this month's gross profit for each product class of the handle's company and queues it as
 * one JSON row in ReportMsg. downloadDetail_ByClass is called for two pairs of body and header
 * tables with a shared dataOut, summing Amount_ and CostAmount_ per class. It recomputes Profit_
 * after each merge, so once both calls finish, each row's profit reflects both table pairs.
 * execute then sums Profit_ into the head as TotalProfit.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.pur.report.IReportService;

@Component
@Scope("prototype")
public class ReportClassMonthProfitAnalysisService implements IReportService {

    @Override
    public String title() {
        return "本月销售大类毛利分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        DataSet dataOut = new DataSet();

        //零售、配送单身（销售）
        downloadDetail_ByClass(handle, "TranB1B", "TranB1H", dataOut);
        // The shared dataOut lets classes that were already found in the first table pair have
        // this pair's amounts added to their rows.
        downloadDetail_ByClass(handle, "TranB2B", "TranB2H", dataOut);

        double profit = 0;
        // Rewind, because the merge loop leaves the cursor on the last row it touched.
        dataOut.first();
        while (dataOut.fetch()) {
            // Each row's Profit_ already holds its merged Amount_ minus CostAmount_, so summing
            // rows gives the company-wide profit.
            profit = profit + dataOut.getDouble("Profit_");
        }
        dataOut.head().setValue("Title", "本月销售大类毛利分析");
        dataOut.head().setValue("TotalProfit", Utils.formatFloat("0", profit));

        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportClassMonthProfitAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 8);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();

        return new DataSet().setState(1);
    }

    //按销售按大类分类
    private void downloadDetail_ByClass(IHandle handle, String tabelBName, String tabelHName, DataSet dataOut) {
        // 毛利计算方法
        // 第①步：计算商品毛利
        // 毛利（金额） = 销售金额 − 成本金额；
        // 成本金额 = 数量 × 成本价格
        // 第②步：计算汇总毛利
        // 毛利（金额） = 商品毛利的合计
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select pi.Class1_ as Code_,");
        ds.add("sum(case when left(H.TB_,1)='B' then B.Num_*B.CostUP_ else -B.Num_*B.CostUP_ end) as CostAmount_,");
        // Types starting with B add their amount and others subtract it; with the filter below, BC
        // adds and AG subtracts.
        ds.add("sum(case when left(H.TB_,1)='B' then b.OriAmount_ else -b.OriAmount_ end) as Amount_");
        ds.add("from %s b", tabelBName); //单据单身
        ds.add("inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", tabelHName); //单据表头
        ds.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_ ", "PartInfo"); //商品目录
        // Filtering on the body's CorpNo_ is equivalent to filtering on the header's, because the
        // join requires the two to match.
        ds.add("where b.CorpNo_='%s'", handle.getCorpNo());
        ds.add("and h.TBDate_ between '%s' and '%s'", new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        ds.add("and (h.TB_='BC' or h.TB_='AG')");
        ds.add("and b.Final_=1 and pi.UPControl_>=0 and pi.Class1_<>'虚拟商品'");  //不核销，不统计特殊商品
        ds.add("group by pi.Class1_");
        ds.open();
        ds.first();
        while (ds.fetch()) {
            // A found class becomes the current row, so the additions below update it; a new class
            // is copied in whole, including both sums.
            if (!dataOut.locate("Code_", ds.getString("Code_"))) {
                dataOut.append().current().copyValues(ds.current());
            } else {
                dataOut.setValue("Amount_", dataOut.getDouble("Amount_") + ds.getDouble("Amount_"));
                dataOut.setValue("CostAmount_", dataOut.getDouble("CostAmount_") + ds.getDouble("CostAmount_"));
            }
            // Profit is recomputed from the merged totals every time rather than added up, e.g.
            // Amount_ 500 and CostAmount_ 320 give 180.
            dataOut.setValue("Profit_", Utils.formatFloat("0", dataOut.getDouble("Amount_") - dataOut.getDouble("CostAmount_")));
        }
    }
}
