/*
 * Builds a daily birthday reminder for members of the current corporation whose birth month and
 * day fall between today and ten days ahead, counting both ends. Members come from vipcard joined
 * to cusinfo rows with SalesMode_=1, and cards with Status_ 2 are left out. The matches get a head
 * Title and a Subject_ that lists their names. The whole set is stored as JSON in a new ReportMsg
 * row. The returned DataSet carries only state 1.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.pur.report.IReportService;

@Component
@Scope("prototype")
public class ReportVipBirthAnalysisService implements IReportService {

    @Override
    public String title() {
        return "每日会员生日提醒";
    }

    public DataSet execute(IHandle sess, DataSet in) {
        final Datetime beginDate = new Datetime();
        final Datetime endDate = new Datetime().inc(Datetime.DateType.Day, 10);
        // 两个日期是否跨月
        // 查询最近N天过生日的会员
        BuildQuery bq = new BuildQuery(sess);
        bq.byField("v.CorpNo_", sess.getCorpNo());
        bq.byParam("v.Status_<>2");
        // A range that crosses a month end is split into two conditions. For example, Jan 25 to
        // Feb 4 becomes month 1 with days 25 to 31 or month 2 with days 1 to 4, using the month's
        // last day and the next month's first day.
        if (endDate.get(Datetime.DateType.Month) != beginDate.get(Datetime.DateType.Month)) {
            bq.byParam(String.format("(month(v.BirthDay_)=%d and day(v.BirthDay_) between %d and %d) or (month(v.BirthDay_)=%d and day(v.BirthDay_) between %d and %d)",
                    beginDate.get(Datetime.DateType.Month), beginDate.get(Datetime.DateType.Day), beginDate.toMonthEof().get(Datetime.DateType.Day),
                    endDate.get(Datetime.DateType.Month), endDate.toMonthBof().get(Datetime.DateType.Day), endDate.get(Datetime.DateType.Day)));
        } else {
            // When both dates are in the same month, a single day range is enough. For example,
            // the 3rd to the 13th gives days 3 to 13.
            bq.byParam(String.format("month(v.BirthDay_)=%d and day(v.BirthDay_) between %d and %d",
                    beginDate.get(Datetime.DateType.Month), beginDate.get(Datetime.DateType.Day), endDate.get(Datetime.DateType.Day)));
        }

        bq.add("select v.Code_,v.Phone_,v.Name_,v.CusCode_,c.ShortName_ as CusName_,v.BirthDay_");
        bq.add("from %s v ", "vipcard");
        bq.add("inner join %s c on v.CorpNo_=c.CorpNo_ and v.CusCode_=c.Code_ and c.SalesMode_=1", "cusinfo");
        bq.setOrderText("order by v.Code_");
        // The result is only read and serialized, never saved back.
        MysqlQuery cdsTmp = bq.openReadonly();
        cdsTmp.head().setValue("Title", "每日会员生日提醒");
        // 生成本报表的主题
        String subject = "";
        // Right after opening, eof means no member matched, so the subject says that no birthdays
        // are coming.
        if (cdsTmp.eof()) {
            subject = "最近10天之内，暂时没有要生日的会员。";
        } else {
            String names = "";
            // The names are joined with a full-width comma, and one is left after the last name,
            // before the closing sentence.
            while (cdsTmp.fetch()) {
                names += cdsTmp.getString("Name_") + "，";
            }
            subject = String.format("最近10天之内，将有如下 %d 位会员生日：%s" +
                    "您可以点击右上方详情链接查询具体生日时间。", cdsTmp.size(), names);
        }
        cdsTmp.head().setValue("Subject_", subject);
        MysqlQuery cdsReport = new MysqlQuery(sess);
        cdsReport.add("select * from %s", "ReportMsg");
        // Caps the rows read at zero, so the table is opened only to append the new report row.
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", sess.getCorpNo());
        // Data_ holds the full dataset as JSON, including the head Title and Subject_ set above.
        cdsReport.setValue("Data_", cdsTmp.json());
        cdsReport.setValue("Class_", "ReportVipBirthAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 16);
        cdsReport.setValue("AppUser_", sess.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();

        return new DataSet().setState(1);
    }
}
