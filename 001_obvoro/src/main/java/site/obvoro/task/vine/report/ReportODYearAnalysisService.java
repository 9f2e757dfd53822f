/*
 * Builds the current year's monthly order totals and stores them in ReportMsg. execute() loops
 * over months 1 to 12 and gets each month's summed TOriAmount_ of OrdH documents of type OD with
 * Final_=1 from downloadODMonthAmount. It keys each total as ODMonthAmount1 to ODMonthAmount12 in
 * one data set's head, then appends that JSON as a ReportMsg row with Sort_ 9.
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

/**
 * 年度接单汇总分析
 *
 */
@Component
@Scope("prototype")
public class ReportODYearAnalysisService implements IReportService {

    @Override
    public String title() {
        return "年度接单汇总分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        String year = new Datetime().getYear();
        String beginDate = "";
        String endDate = "";
        //计算一年中各月份的最大天数
        String str = "";
        DataSet dataOut = new DataSet();
        for (int i = 1; i <= 12; i++) {
            if (i <= 9) {
                // Zero-padding gives month 5 the year plus "05", so each month string has two
                // month digits like those for October to December.
                str = year + "0" + i + "";
            } else {
                str = year + i + "";
            }
            beginDate = new Datetime(str).toMonthBof().getDate();
            endDate = new Datetime(str).toMonthEof().getDate();
            double amount = downloadODMonthAmount(handle, beginDate, endDate);
            // Pattern "0" leaves no decimals, unlike the "#.##" used for the yearly production
            // amounts.
            dataOut.head().setValue(String.format("ODMonthAmount%s", i), Utils.formatFloat("0", amount));
        }
        dataOut.head().setValue("Title", "年度接单汇总分析");
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportODYearAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 9);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }

    private double downloadODMonthAmount(IHandle handle, String beginDate, String endDate) {
        MysqlQuery ds = new MysqlQuery(handle);
        // Only the header table is read, so the total comes from TOriAmount_ on each order header,
        // with no join to lines or parts.
        ds.add("select sum(TOriAmount_) as MonthAmount from %s", "OrdH");
        ds.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        ds.add("and TB_='%s' and Final_=1", TBType.OD.name());
        ds.open();
        return ds.getDouble("MonthAmount");
    }

}
