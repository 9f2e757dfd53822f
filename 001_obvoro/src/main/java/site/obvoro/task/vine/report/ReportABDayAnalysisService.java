/*
 * Computes yesterday's finalized totals for three document types and stores them as one report
 * row. execute runs three sum queries for the current corp, filtered by yesterday's date and
 * Final_=1: two on TranA2H for types AB and BG, and one on APCashH for type AP. Each sum goes into
 * the head of a DataSet with a title. That DataSet's JSON is appended to ReportMsg with class
 * ReportABDayAnalysis, type 0 and sort 1. The returned DataSet carries only state 1, since the
 * figures live in ReportMsg.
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

@Component
@Scope("prototype")
public class ReportABDayAnalysisService implements IReportService {
    @Override
    public String title() {
        return "昨日进货分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        // Yesterday as a date-only string, compared by equality with TBDate_, so exactly one day
        // is matched.
        String yesterDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        MysqlQuery dsAB = new MysqlQuery(handle);
        // An aggregate without group by returns one row even when no bill matches, so getDouble
        // always has a row to read.
        dsAB.add("select sum(TOriAmount_) as DayAmount from %s", "TranA2H");
        dsAB.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.AB.name());
        dsAB.add("and Final_=1");
        dsAB.open();
        MysqlQuery dsBG = new MysqlQuery(handle);
        dsBG.add("select sum(TOriAmount_) as DayAmount from %s", "TranA2H");
        dsBG.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.BG.name());
        dsBG.add("and Final_=1");
        dsBG.open();
        MysqlQuery dsAP = new MysqlQuery(handle);
        // AP amounts come from a different table, APCashH, and use OriAmount_ instead of
        // TOriAmount_.
        dsAP.add("select sum(OriAmount_) as DayAmount from %s", "APCashH");
        dsAP.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s'", handle.getCorpNo(), yesterDate, TBType.AP.name());
        dsAP.add("and Final_=1");
        dsAP.open();
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Title", "昨日进货分析");
        // The "0" pattern keeps no decimal places, so all three head values are whole-number
        // strings.
        dataOut.head().setValue("DayAmountAB", Utils.formatFloat("0", dsAB.getDouble("DayAmount")));
        dataOut.head().setValue("DayAmountBG", Utils.formatFloat("0", dsBG.getDouble("DayAmount")));
        dataOut.head().setValue("DayAmountAP", Utils.formatFloat("0", dsAP.getDouble("DayAmount")));
        // 报表
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        // A maximum of 0 opens ReportMsg without loading rows; the open only provides the
        // structure needed for append.
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        // The whole report payload is the head-only DataSet serialised to JSON.
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportABDayAnalysis");
        cdsReport.setValue("ReportType_", 0);
        // 排序顺序
        cdsReport.setValue("Sort_", 1);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();

        // dataIn is never read; callers get a bare success state.
        return new DataSet().setState(1);
    }

}
