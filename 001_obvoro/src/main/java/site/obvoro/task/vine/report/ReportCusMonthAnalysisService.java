/*
 * Gathers this month's customer figures for the handle's company and queues them as one JSON row
 * in ReportMsg. It counts new customers, customers disabled this month, and enabled customers with
 * no order this month. It also computes the average finalized order amount per ordering customer.
 * Each figure comes from a separate query whose single result row is read into the head of a
 * row-less output DataSet.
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
public class ReportCusMonthAnalysisService implements IReportService {

    @Override
    public String title() {
        return "本月客户分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {
        //本月新客户
        MysqlQuery dsCusNew = new MysqlQuery(handle);
        dsCusNew.add("select count(*) as CusNewNum from %s", "cusinfo");
        dsCusNew.add("where CorpNo_='%s' and AppDate_ between '%s' and '%s'",
                handle.getCorpNo(), new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().inc(Datetime.DateType.Day, 1).getDate());
        dsCusNew.open();

        //本月停用客户数量
        MysqlQuery dsCusStop = new MysqlQuery(handle);
        dsCusStop.add("select count(*) as CusStopNum from %s", "cusinfo");
        dsCusStop.add("where CorpNo_='%s' and Disable_=1", handle.getCorpNo());
        // Same extended window as for new customers, applied to the update date, since that is the
        // only date that marks the disabling.
        dsCusStop.add("and UpdateDate_ between '%s' and '%s'",
                new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().inc(Datetime.DateType.Day, 1).getDate());
        dsCusStop.open();

        //本月没接单客户数量
        MysqlQuery dsOrder = new MysqlQuery(handle);
        dsOrder.add("select count(c.Code_) as NotOrderNum from %s c", "cusinfo");
        dsOrder.add("where c.CorpNo_='%s' and c.Disable_=0 and c.SalesMode_=0", handle.getCorpNo());
        // The order window ends on the month's last day itself, not one day later. Any order
        // document, finalized or not, removes the customer from the count.
        dsOrder.add("and not exists(select TBNo_ from %s where CorpNo_='%s' and TBDate_ between '%s' and '%s'",
                "OrdH", handle.getCorpNo(), new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        dsOrder.add("and TB_='%s' and CusCode_=c.Code_)", TBType.OD.name());
        dsOrder.open();

        //每月客户平均交易量 = 本月接单总额 / 本月交易的客户数量
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select CusCode_,sum(TOriAmount_) as Amount from %s", "OrdH");
        // Only finalized orders of this month count toward the average.
        ds.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        ds.add("and TB_='%s' and Final_=1", TBType.OD.name());
        ds.add("group by CusCode_");
        ds.open();

        // After grouping, each row is one customer, so size is the number of customers who
        // ordered.
        int num = ds.size();
        double amount = 0;
        while (ds.fetch()) {
            amount = amount + ds.getDouble("Amount");
        }

        String aveNum = "0";
        // With no orders, the average stays "0" instead of dividing by zero. For example, 4
        // customers totalling 10000 give 2500.
        if (num != 0) {
            aveNum = Utils.formatFloat("0", amount / num);
        }

        //结果DataSet
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Title", "本月客户分析");
        dataOut.head().setValue("Subject_", String.format("本月客户平均订货量是 %s 元(本月接单总额/本月交易的客户数量)", aveNum));
        // Every count query returns exactly one row, so getInt reads its value without moving the
        // cursor.
        dataOut.head().setValue("CusNewNum", dsCusNew.getInt("CusNewNum"));
        dataOut.head().setValue("CusStopNum", dsCusStop.getInt("CusStopNum"));
        dataOut.head().setValue("NotOrderNum", dsOrder.getInt("NotOrderNum"));

        //写到队列中
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportCusMonthAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 6);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }
}
