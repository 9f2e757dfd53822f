/*
 * Gathers yesterday's customer figures for the handle's company and queues them as one JSON row in
 * ReportMsg. It counts distinct customers on finalized order, retail and distribution documents,
 * customers disabled since yesterday, and enabled customers with no order. It also computes the
 * average order amount per ordering customer. Each figure comes from its own query. The values are
 * written into the head of a DataSet that has no rows.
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
public class ReportCusDayAnalysisService implements IReportService {

    @Override
    public String title() {
        return "昨日客户分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) {

        //昨天(为0点～23.59分)
        String beginDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        // Begin and end are the same date, so each between on TBDate_ matches that single date.
        String endDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        //今天系统日期
        Datetime today = new Datetime();

        //昨天接单客户数量
        MysqlQuery dsOD = new MysqlQuery(handle);
        // Counting distinct codes makes a customer with several orders count once.
        dsOD.add("select count(distinct CusCode_) as CusODNum from %s", "OrdH");
        dsOD.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        dsOD.add("and TB_='%s' and Final_=1 and Status_=1", TBType.OD.name());
        dsOD.open();

        //昨天零售客户数量
        MysqlQuery dsBC = new MysqlQuery(handle);
        dsBC.add("select count(distinct CusCode_) as CusBCNum from %s", "TranB1H");
        dsBC.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        dsBC.add("and TB_='%s' and Final_=1 and Status_=1", TBType.BC.name());
        dsBC.open();

        //昨天配送客户数量
        MysqlQuery dsAG = new MysqlQuery(handle);
        dsAG.add("select count(distinct CusCode_) as CusAGNum from %s", "TranB2H");
        dsAG.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        dsAG.add("and TB_='%s' and Final_=1 and Status_=1", TBType.AG.name());
        dsAG.open();

        //昨天停用客户数量
        MysqlQuery dsCusStop = new MysqlQuery(handle);
        dsCusStop.add("select count(*) as CusStopNum from %s", "cusinfo");
        dsCusStop.add("where CorpNo_='%s' and Disable_=1", handle.getCorpNo());
        // UpdateDate_ is the only sign of when a customer was disabled, so any later update to a
        // disabled customer also places it in this window.
        dsCusStop.add("and UpdateDate_ between '%s' and '%s'", beginDate, today);
        dsCusStop.open();

        //老客户没订货单的数量
        MysqlQuery dsOrder = new MysqlQuery(handle);
        dsOrder.add("select count(c.Code_) as NotOrderNum from %s c", "cusinfo");
        // Only enabled customers with SalesMode_ 0 are candidates.
        dsOrder.add("where c.CorpNo_='%s' and c.Disable_=0 and c.SalesMode_=0", handle.getCorpNo());
        // The subquery is tied to each customer by CusCode_=c.Code_. It has no Final_ or Status_
        // filter, so any order document from yesterday removes the customer from the count.
        dsOrder.add("and not exists(select TBNo_ from %s where CorpNo_='%s' and TBDate_ between '%s' and '%s'", "OrdH", handle.getCorpNo(), beginDate, endDate);
        dsOrder.add("and TB_='%s' and CusCode_=c.Code_)", TBType.OD.name());
        dsOrder.open();

        //每日客户平均交易量 = 昨日接单总额 / 昨日交易的客户数量
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select CusCode_,sum(TOriAmount_) as Amount from %s", "OrdH");
        ds.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        ds.add("and TB_='%s' and Final_=1", TBType.OD.name());
        ds.add("group by CusCode_");
        ds.open();

        // Grouping by CusCode_ gives one row per ordering customer, so the row count is the number
        // of customers.
        int num = ds.size();
        double amount = 0;
        while (ds.fetch()) {
            amount += ds.getDouble("Amount");
        }

        String aveNum = "0";
        // This guards the division when no orders exist, leaving "0". For example, 3 customers
        // totalling 1000 give 333.33, written as 333.
        if (num != 0) {
            aveNum = Utils.formatFloat("0", amount / num);
        }
        //结果DataSet
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Title", "昨日客户分析");
        dataOut.head().setValue("Subject_", String.format("昨日客户平均订货量是 %s 元(昨日接单总额/昨日交易的客户数量)", aveNum));
        // Each count query has no group by and so always returns exactly one row, which getInt
        // reads directly after open.
        dataOut.head().setValue("CusODNum", dsOD.getInt("CusODNum"));
        dataOut.head().setValue("CusBCNum", dsBC.getInt("CusBCNum"));
        dataOut.head().setValue("CusAGNum", dsAG.getInt("CusAGNum"));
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
        cdsReport.setValue("Class_", "ReportCusDayAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 3);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }
}
