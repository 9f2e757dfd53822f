/*
 * Computes finalized BC totals from TranB1H for each month of the current year and saves them as
 * one ReportMsg entry. execute iterates months 1 to 12 and turns each into its first and last day.
 * downloadODMonthAmount then sums TOriAmount_ for the current corp within that inclusive range,
 * one query per month. Results are stored as BCMonthAmount1 to BCMonthAmount12 plus a title. They
 * are written with class ReportBCYearAnalysis, type 0 and sort 10.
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
public class ReportBCYearAnalysisService implements IReportService {

    @Override
    public String title() {
        return "年度销售汇总分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        String year = new Datetime().getYear();
        String beginDate = "";
        String endDate = "";
        String yearMonth = "";
        // 获取从一月到十二月的每月日期
        DataSet dataOut = new DataSet();
        for (int i = 1; i <= 12; i++) {
            // Zero-pads months 1 to 9 so Datetime gets a yyyyMM string, e.g. month 7 gives year +
            // "07".
            if (i <= 9) {
                yearMonth = year + "0" + i;
            } else {
                yearMonth = year + i;
            }
            beginDate = new Datetime(yearMonth).toMonthBof().getDate();
            endDate = new Datetime(yearMonth).toMonthEof().getDate();
            double amount = downloadODMonthAmount(handle, beginDate, endDate);
            // The field suffix is the raw month number, e.g. BCMonthAmount12 for December; values
            // have no decimals.
            dataOut.head().setValue(String.format("BCMonthAmount%s", i), Utils.formatFloat("0", amount));
        }
        dataOut.head().setValue("Title", "年度销售汇总分析");
        // 报表
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportBCYearAnalysis");
        cdsReport.setValue("ReportType_", 0);
        // 排序顺序
        cdsReport.setValue("Sort_", 10);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        // The monthly figures are stored only in ReportMsg; the caller sees state 1.
        return new DataSet().setState(1);
    }

    /**
     * Sums TOriAmount_ of finalized BC headers in TranB1H between the inclusive bounds and returns
     * the single aggregate value.
     */
    private double downloadODMonthAmount(IHandle handle, String beginDate, String endDate) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select sum(TOriAmount_) as MonthAmount from %s", "TranB1H");
        ds.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        ds.add("and TB_='%s' and Final_=1", TBType.BC.name());
        ds.open();
        return ds.getDouble("MonthAmount");
    }

}
