/*
 * Builds yesterday's production summary for the current corporation and stores it in ReportMsg
 * instead of returning it: one grouped query over TranC2H headers joined to their TranC2B lines
 * and PartInfo, a title on its head, then its JSON appended as a new report row.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pur.report.IReportService;

/**
 * 昨日生产统计
 *
 */
@Component
@Scope("prototype")
public class ReportMKDayAnalysisService implements IReportService {

    @Override
    public String title() {
        return "昨日生产统计";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        // Both bounds are yesterday's date, so the inclusive BETWEEN spans that one day; change
        // beginDate to widen the period.
        String beginDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        String endDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();

        MysqlQuery query = new MysqlQuery(handle);
        // count(h.TBNo_) counts joined line rows, not headers: lines of 2 at 5.0 and 3 at 4.0 in
        // one class give Number 2, Sum 5 and Amount 22.
        query.add("select pi.Class1_ as Class,count(h.TBNo_) as Number,sum(b.Num_) as Sum,");
        query.add("sum(b.Num_*pi.InUP_) as Amount from %s h", "TranC2H");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranC2B");
        query.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        query.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        query.add("and h.TB_='%s' and h.Final_=1", TBType.AD.name());
        query.add("group by pi.Class1_");
        query.open();
        query.head().setValue("Title", "昨日生产统计");

        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        // A maximum of 0 loads no existing ReportMsg rows; the query serves only to append one new
        // row.
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", query.json());
        cdsReport.setValue("Class_", "ReportMKDayAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 14);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();

        // The report reaches readers only through ReportMsg; the caller gets an empty data set
        // carrying state 1.
        return new DataSet().setState(1);
    }

}
