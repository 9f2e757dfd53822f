/*
 * Builds the current year's month-by-month production amounts and stores them in ReportMsg.
 * execute() walks months 1 to 12 and asks downloadODMonthAmount for each month's summed Num_ times
 * InUP_ over TranC2H documents of type AD with Final_=1. It writes each total into the head of one
 * data set as ADMonthAmount1 to ADMonthAmount12, then appends that data set's JSON as a new
 * ReportMsg row.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.tools.DataUpdateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pur.report.IReportService;

/**
 * 年度生产金额分析
 *
 */
@Component
@Scope("prototype")
public class ReportMKYearAnalysisService implements IReportService {

    @Override
    public String title() {
        return "年度生产金额分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws DataValidateException, DataUpdateException {
        String year = new Datetime().getYear();
        String beginDate = "";
        String endDate = "";
        //计算一年中各月份的最大天数
        String str = "";
        DataSet dataOut = new DataSet();
        for (int i = 1; i <= 12; i++) {
            if (i <= 9) {
                // Months below 10 get a leading zero so every string is the four-digit year plus
                // two month digits: month 3 gives the year followed by "03", month 11 the year
                // followed by "11".
                str = year + "0" + i + "";
            } else {
                str = year + i + "";
            }
            // Month start and end feed the inclusive BETWEEN, so the sum covers the whole month
            // whatever its length.
            beginDate = new Datetime(str).toMonthBof().getDate();
            endDate = new Datetime(str).toMonthEof().getDate();
            double amount = downloadODMonthAmount(handle, beginDate, endDate);
            // Pattern "#.##" keeps up to two decimals; all twelve keys are written, including
            // months that have not yet begun.
            dataOut.head().setValue(String.format("ADMonthAmount%s", i), Utils.formatFloat("#.##", amount));
        }
        dataOut.head().setValue("Title", "年度生产金额分析");
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportMKYearAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 15);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }

    private double downloadODMonthAmount(IHandle handle, String beginDate, String endDate) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select sum(b.Num_*pi.InUP_) as MonthAmount from %s h", "TranC2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranC2B");
        ds.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        ds.add("and h.TB_='%s' and h.Final_=1", TBType.AD.name());
        ds.open();
        // Without GROUP BY the query yields one row, so the month's total is read directly from
        // it.
        return ds.getDouble("MonthAmount");
    }

}
