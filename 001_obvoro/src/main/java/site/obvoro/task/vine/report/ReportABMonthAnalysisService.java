/*
 * Builds month-to-date and year-to-date totals of finalized amounts for three document types and
 * saves them to ReportMsg. execute runs six sum queries for the current corp. AB and BG come from
 * TranA2H and AP from APCashH, each once over the current calendar month and once over the whole
 * current year. The sums are formatted without decimals and put in the head of one DataSet with
 * the title. Its JSON is appended to ReportMsg with class ReportABMonthAnalysis, type 0 and sort
 * 4. dataIn is not used.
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
public class ReportABMonthAnalysisService implements IReportService {

    @Override
    public String title() {
        return "本月进货分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        // 获取从一月份到十二月份的日期
        String yearMonthBegin = new Datetime().format("yyyy") + "01";
        // The year comes from the current date while the month is forced to 01 and 12, giving
        // yyyyMM strings that Datetime parses below.
        String yearMonthEnd = new Datetime().format("yyyy") + "12";
        // 本年的起止日期
        String startDate = "";
        String endDate = "";
        // The first day of January and the last day of December give a calendar-year range, not
        // the trailing twelve months; between includes both ends.
        startDate = new Datetime(yearMonthBegin).toMonthBof().getDate();
        endDate = new Datetime(yearMonthEnd).toMonthEof().getDate();
        MysqlQuery dsAB = new MysqlQuery(handle);
        dsAB.add("select sum(TOriAmount_) as MonthAmount from %s", "TranA2H");
        // Month bounds run from the first to the last day of today's month and are rebuilt inline
        // for every month query.
        dsAB.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
                new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        dsAB.add("and TB_='%s' and Final_=1", TBType.AB.name());
        dsAB.open();
        // Repeats dsAB's filter over the year-wide startDate..endDate instead of the month.
        MysqlQuery dsAB2 = new MysqlQuery(handle);
        dsAB2.add("select sum(TOriAmount_) as YearAmount from %s", "TranA2H");
        dsAB2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
        dsAB2.add("and TB_='%s' and Final_=1", TBType.AB.name());
        dsAB2.open();

        // Same pair of month and year queries as AB, with the type switched to BG on the same
        // TranA2H table.
        MysqlQuery dsBG = new MysqlQuery(handle);
        dsBG.add("select sum(TOriAmount_) as MonthAmount from %s", "TranA2H");
        dsBG.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
                new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        dsBG.add("and TB_='%s' and Final_=1", TBType.BG.name());
        dsBG.open();
        MysqlQuery dsBG2 = new MysqlQuery(handle);
        dsBG2.add("select sum(TOriAmount_) as YearAmount from %s", "TranA2H");
        dsBG2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
        dsBG2.add("and TB_='%s' and Final_=1", TBType.BG.name());
        dsBG2.open();

        // AP sums OriAmount_ from APCashH, unlike the TOriAmount_ column used for AB and BG.
        MysqlQuery dsAP = new MysqlQuery(handle);
        dsAP.add("select sum(OriAmount_) as MonthAmount from %s", "APCashH");
        dsAP.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
                new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        dsAP.add("and TB_='%s' and Final_=1", TBType.AP.name());
        dsAP.open();
        MysqlQuery dsAP2 = new MysqlQuery(handle);
        dsAP2.add("select sum(OriAmount_) as YearAmount from %s", "APCashH");
        dsAP2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
        dsAP2.add("and TB_='%s' and Final_=1", TBType.AP.name());
        dsAP2.open();
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Title", "本月进货分析");
        // Six head fields are written, named Month/Year + Amount + type suffix, each formatted
        // with no decimal places.
        dataOut.head().setValue("MonthAmountAB", Utils.formatFloat("0", dsAB.getDouble("MonthAmount")));
        dataOut.head().setValue("YearAmountAB", Utils.formatFloat("0", dsAB2.getDouble("YearAmount")));
        dataOut.head().setValue("MonthAmountBG", Utils.formatFloat("0", dsBG.getDouble("MonthAmount")));
        dataOut.head().setValue("YearAmountBG", Utils.formatFloat("0", dsBG2.getDouble("YearAmount")));
        dataOut.head().setValue("MonthAmountAP", Utils.formatFloat("0", dsAP.getDouble("MonthAmount")));
        dataOut.head().setValue("YearAmountAP", Utils.formatFloat("0", dsAP2.getDouble("YearAmount")));
        // 报表
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        // Opening with maximum 0 only fetches the table layout so one new row can be appended.
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportABMonthAnalysis");
        cdsReport.setValue("ReportType_", 0);
        // 排序顺序
        cdsReport.setValue("Sort_", 4);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        // Results are persisted in ReportMsg; the caller receives only state 1.
        return new DataSet().setState(1);
    }

}
