/*
 * Summarises per-customer SpareNum_ quantities and amounts on finalized BC and AG lines over three
 * windows: yesterday, the current month and the current year. The counts and totals are stored as
 * one ReportMsg entry. execute reuses dataIn to carry the date filter and dataOut as an
 * accumulator. For each window it sets TBDate_From/TBDate_To and calls downloadDetail_ByPartSpare
 * twice, for the TranB1 and TranB2 header/body pairs. It then counts the appended rows, sums
 * Amount_ and averages. Both sets are cleared between windows, and the nine figures plus title are
 * saved with class ReportBCSaleAnalyse, type 0 and sort 12. execute does not call fail.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.tools.DataUpdateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.pur.report.IReportService;

@Component
@Scope("prototype")
public class ReportBCSaleAnalyseService implements IReportService {

    @Override
    public String title() {
        return "年度批发赠品分析";
    }

    /**
     * Returns a DataSet carrying only a message; String.format runs only when arguments are given,
     * so a bare format containing % passes through unchanged.
     */
    public DataSet fail(String format, Object... args) {
        DataSet dataSet = new DataSet();
        if (args.length > 0) {
            dataSet.setMessage(String.format(format, args));
        } else {
            dataSet.setMessage(format);
        }
        return dataSet;
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws DataValidateException, DataUpdateException {
        DataSet dataOut = new DataSet();

        // 上日
        dataIn.head().setValue("TBDate_From", new FastDate().inc(Datetime.DateType.Day, -1).getDate());
        // From and To are both yesterday, so the between filter covers a single day.
        dataIn.head().setValue("TBDate_To", new FastDate().inc(Datetime.DateType.Day, -1).getDate());
        // Both calls append to the same dataOut, so num counts one row per customer per table
        // pair, not distinct customers.
        this.downloadDetail_ByPartSpare(handle, dataIn, dataOut, "TranB1B", "TranB1H");
        this.downloadDetail_ByPartSpare(handle, dataIn, dataOut, "TranB2B", "TranB2H");

        DataSet data = new DataSet();

        // When no rows came back, num stays 0 and avgAmount keeps "0", which avoids dividing by
        // zero.
        int num = dataOut.size();
        double totalAmount = 0;
        // first() rewinds so the fetch loop visits every accumulated row from the start.
        dataOut.first();
        while (dataOut.fetch()) {
            totalAmount = totalAmount + dataOut.getDouble("Amount_");
        }
        String avgAmount = "0";
        if (num != 0) {
            // Example: totals 300 over 4 rows give an average of 75, stored as the string "75".
            avgAmount = Utils.formatFloat("0", totalAmount / num);
        }
        data.head().setValue("DayCusNum", num);
        data.head().setValue("DayAmount", Utils.formatFloat("0", totalAmount));
        data.head().setValue("DayAvgAmount", avgAmount);
        // Clearing both sets resets the date filter and the accumulator; otherwise month figures
        // would also include the rows already fetched for yesterday.
        dataIn.clear();
        dataOut.clear();
        // 本月
        dataIn.head().setValue("TBDate_From", new FastDate().toMonthBof().getDate());
        dataIn.head().setValue("TBDate_To", new FastDate().toMonthEof().getDate());
        // 明细1
        this.downloadDetail_ByPartSpare(handle, dataIn, dataOut, "TranB1B", "TranB1H");
        // 明细2
        this.downloadDetail_ByPartSpare(handle, dataIn, dataOut, "TranB2B", "TranB2H");
        num = dataOut.size();
        totalAmount = 0;
        dataOut.first();
        while (dataOut.fetch()) {
            totalAmount = totalAmount + dataOut.getDouble("Amount_");
        }
        avgAmount = "0";
        if (num != 0) {
            avgAmount = Utils.formatFloat("0", totalAmount / num);
        }
        data.head().setValue("MonthCusNum", num);
        data.head().setValue("MonthAmount", Utils.formatFloat("0", totalAmount));
        data.head().setValue("MonthAvgAmount", avgAmount);

        // 本年一月到十二月的日期时间
        String yearMonthBegin = new Datetime().format("yyyy") + "01";
        String yearMonthEnd = new Datetime().format("yyyy") + "12";
        // 本年
        dataIn.clear();
        dataOut.clear();
        // The year bounds are passed as Datetime objects instead of date strings; the helper reads
        // them back with getFastDate.
        dataIn.head().setValue("TBDate_From", new Datetime(yearMonthBegin).toMonthBof());
        dataIn.head().setValue("TBDate_To", new Datetime(yearMonthEnd).toMonthEof());
        // 明细1
        this.downloadDetail_ByPartSpare(handle, dataIn, dataOut, "TranB1B", "TranB1H");
        // 明细2
        this.downloadDetail_ByPartSpare(handle, dataIn, dataOut, "TranB2B", "TranB2H");
        // The same count, sum and average steps repeat for the year window, this time into the
        // Year* fields.
        num = dataOut.size();
        totalAmount = 0;
        dataOut.first();
        while (dataOut.fetch()) {
            totalAmount = totalAmount + dataOut.getDouble("Amount_");
        }
        avgAmount = "0";
        if (num != 0) {
            avgAmount = Utils.formatFloat("0", totalAmount / num);
        }
        data.head().setValue("YearCusNum", num);
        data.head().setValue("YearAmount", Utils.formatFloat("0", totalAmount));
        data.head().setValue("YearAvgAmount", avgAmount);

        data.head().setValue("Title", "年度批发赠品分析");
        // 报表
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        // Maximum 0 loads no rows and provides only the structure for appending the report record.
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", data.json());
        cdsReport.setValue("Class_", "ReportBCSaleAnalyse");
        cdsReport.setValue("ReportType_", 0);
        // 排序顺序
        cdsReport.setValue("Sort_", 12);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }

    /**
     * Appends one row per customer (CusCode_, SpareNum_, Amount_) from the given header and body
     * tables to dataOut. Filters are: corp, optional date range, TB_ of BC or AG, the history
     * cutoff, SpareNum_>0, finalized body lines and UPControl_>=0. Documents whose TB_ starts with
     * A are negated, so an AG line with SpareNum_ 2 at OriUP_ 5 adds -2 and -10 to its customer.
     */
    private void downloadDetail_ByPartSpare(IHandle handle, DataSet dataIn, DataSet dataOut, String TabelBName,
            String TabelHName) {
        DataRow headIn = dataIn.head();
        BuildQuery f = new BuildQuery(handle);
        f.byField("h.CorpNo_", handle.getCorpNo());
        // The range is applied only when TBDate_From is set, and TBDate_To is then read without
        // its own check.
        if (headIn.hasValue("TBDate_From")) {
            f.byBetween("h.TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        }
        f.byParam("h.TB_='BC' or h.TB_='AG'");

        // 隐藏历史数据时，只取最近指定天数内的单据
        Variant ADay = new Variant();
        // ADay is an out-parameter filled by isHideHistoryData. The cutoff is added on top of any
        // window range, so the tighter bound wins: with 30 days, the year window effectively
        // starts 30 days ago.
        if (HideHistory.isHideHistoryData(handle, ADay)) {
            f.byParam(String.format("h.TBDate_>='%s'",
                    new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString()));
        }

        f.byParam("b.SpareNum_>0");
        f.byField("b.Final_", true);
        f.byParam("pi.UPControl_>=0");
        f.add("select h.CusCode_,");
        // left(TB_,1)='A' is true for AG, so returns reduce both quantity and amount, while BC
        // lines count positive.
        f.add("sum((case when left(h.TB_,1)='A' then -b.SpareNum_ else b.SpareNum_ end)) as SpareNum_,");
        f.add("sum((case when left(h.TB_,1)='A' then -b.SpareNum_*b.OriUP_");
        f.add("else b.SpareNum_*b.OriUP_ end)) as Amount_");
        f.add("from %s h inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", TabelHName, TabelBName);
        f.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        // The PartStock join selects nothing; being inner, it keeps only lines whose part has a
        // matching PartStock row for the corp.
        f.add("inner join %s ps on ps.CorpNo_=b.CorpNo_ and ps.Code_=b.PartCode_", "PartStock");
        // The group by clause is passed as order text so it follows the where clause built from
        // the filters.
        f.setOrderText("group by h.CusCode_");
        MysqlQuery cdsTmp = f.open();
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // Each grouped result row becomes a new dataOut row, so repeated calls keep adding to
            // what is already there.
            dataOut.append().current().copyValues(cdsTmp.current());
        }
    }
}
