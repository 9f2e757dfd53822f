/*
 * Collects yesterday's sales figures for the current corporation and stores them as one ReportMsg
 * row. execute() runs four single-day sums over documents with Final_=1: OD in OrdH, BC in
 * TranB1H, AG in TranB2H and AR in ARCashH. It also counts OD orders with Status_ 0. It places
 * these results in one data set head under DayAmountOD, DayAmountBC, DayAmountAG, DayAmountAR and
 * Subject_, then appends its JSON.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pur.report.IReportService;

/*
 * 昨日销售分析
 */
@Component
@Scope("prototype")
public class ReportSaleDayAnalysisService implements IReportService {

    @Override
    public String title() {
        return "昨日销售分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        // Each query compares TBDate_ with '=' against this one date string instead of a range.
        String yesterDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        /* 统计昨日的接单 */
        MysqlQuery dsOD = new MysqlQuery(handle);
        dsOD.add("select sum(TOriAmount_) as DayAmount from %s", "OrdH");
        dsOD.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.OD.name());
        dsOD.add("and Final_=1");
        dsOD.open();
        /* 统计昨日的发货 */
        MysqlQuery dsBC = new MysqlQuery(handle);
        dsBC.add("select sum(TOriAmount_) as DayAmount from %s", "TranB1H");
        dsBC.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.BC.name());
        dsBC.add("and Final_=1");
        dsBC.open();
        /* 统计昨日的退货 */
        MysqlQuery dsAG = new MysqlQuery(handle);
        dsAG.add("select sum(TOriAmount_) as DayAmount from %s", "TranB2H");
        dsAG.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.AG.name());
        dsAG.add("and Final_=1");
        dsAG.open();
        /* 统计昨日的收款 */
        MysqlQuery dsAR = new MysqlQuery(handle);
        // Receipts sum OriAmount_, where the other three tables sum TOriAmount_.
        dsAR.add("select sum(OriAmount_) as DayAmount from %s", "ARCashH");
        dsAR.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.AR.name());
        dsAR.add("and Final_=1");
        dsAR.open();

        MysqlQuery ds = new MysqlQuery(handle);
        // The draft count filters on Status_=0 and has no Final_ condition, unlike the four sums
        // above.
        ds.add("select count(*) as DraftNum from %s", "OrdH");
        ds.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.OD.name());
        ds.add("and Status_=0");
        ds.open();

        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Title", "昨日销售分析");
        // The count goes straight into the subject text, so 4 drafts give "昨日尚有销售订单草稿 4 单".
        dataOut.head().setValue("Subject_", String.format("昨日尚有销售订单草稿 %s 单", ds.getInt("DraftNum")));
        // Each sum is formatted with pattern "0", so the amounts carry no decimals in the stored
        // JSON.
        dataOut.head().setValue("DayAmountOD", Utils.formatFloat("0", dsOD.getDouble("DayAmount")));
        dataOut.head().setValue("DayAmountBC", Utils.formatFloat("0", dsBC.getDouble("DayAmount")));
        dataOut.head().setValue("DayAmountAG", Utils.formatFloat("0", dsAG.getDouble("DayAmount")));
        dataOut.head().setValue("DayAmountAR", Utils.formatFloat("0", dsAR.getDouble("DayAmount")));
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportSaleDayAnalysis");
        cdsReport.setValue("ReportType_", 0);
        // Sort_ 2 and Class_ set this report apart from the other report rows written with Sort_
        // 5, 9, 14 and 15.
        cdsReport.setValue("Sort_", 2);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }

}
