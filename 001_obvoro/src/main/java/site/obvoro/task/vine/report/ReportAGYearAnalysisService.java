/*
 * Produces twelve monthly totals of finalized AG documents from TranB2H for the current year and
 * records them as one ReportMsg entry. execute loops over months 1 to 12 and builds each month's
 * first and last day. It then calls downloadODMonthAmount, which runs one sum query per month for
 * the current corp. The results go into head fields AGMonthAmount1 through AGMonthAmount12 plus a
 * title. The JSON is appended to ReportMsg with class ReportAGYearAnalysis, type 0 and sort 11.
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

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pur.report.IReportService;

@Component
@Scope("prototype")
public class ReportAGYearAnalysisService implements IReportService {

    @Override
    public String title() {
        return "年度退货汇总分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws ServiceException {
        String year = new Datetime().getYear();
        String beginDate = "";
        String endDate = "";
        String yearMonth = "";
        // 获取从一月到十二月的每月日期
        DataSet dataSet = new DataSet();
        for (int i = 1; i <= 12; i++) {
            // Single-digit months are zero-padded so the string stays yyyyMM: month 3 gives year +
            // "03", month 11 gives year + "11".
            if (i <= 9) {
                yearMonth = year + "0" + i;
            } else {
                yearMonth = year + i;
            }
            beginDate = new Datetime(yearMonth).toMonthBof().getDate();
            endDate = new Datetime(yearMonth).toMonthEof().getDate();
            double amount = downloadODMonthAmount(handle, beginDate, endDate);
            // Field names use the unpadded month number, so March lands in AGMonthAmount3; amounts
            // are formatted with no decimals.
            dataSet.head().setValue(String.format("AGMonthAmount%s", i), Utils.formatFloat("0", amount));
        }
        dataSet.head().setValue("Title", "年度退货汇总分析");
        // 报表
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataSet.json());
        cdsReport.setValue("Class_", "ReportAGYearAnalysis");
        cdsReport.setValue("ReportType_", 0);
        // 排序顺序
        cdsReport.setValue("Sort_", 11);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }

    /**
     * Sums TOriAmount_ of finalized AG headers in TranB2H within the inclusive date bounds;
     * execute calls it twelve times, one query each.
     */
    private double downloadODMonthAmount(IHandle handle, String beginDate, String endDate) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select sum(TOriAmount_) as MonthAmount from %s", "TranB2H");
        ds.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        ds.add("and TB_='%s' and Final_=1", TBType.AG.name());
        ds.open();
        // The aggregate query always yields one row, so the value is read from it directly.
        return ds.getDouble("MonthAmount");
    }

}
