/*
 * Collects month-to-date and whole-year sales figures for the current corporation and stores them
 * as one ReportMsg row. execute() pairs a month query with a year query for each of four document
 * kinds with Final_=1: OD in OrdH, BC in TranB1H, AG in TranB2H and AR in ARCashH. It also counts
 * this month's OD orders with Status_ 0, writes all nine values into one data set head and appends
 * its JSON. Every month range comes from the current date's month start and end. Every year range
 * comes from startDate and endDate.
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

/*
 * 本月销售分析
 */
@Component
@Scope("prototype")
public class ReportSaleMonthAnalysisService implements IReportService {

	@Override
	public String title() {
		return "本月销售分析";
	}

	public DataSet execute(IHandle handle, DataSet dataIn) {
		// Appending "01" and "12" to the four-digit year gives the first and last months of the
		// current year as year-month strings.
		String yearMonthBegin = new Datetime().format("yyyy") + "01";
		String yearMonthEnd = new Datetime().format("yyyy") + "12";
		String startDate = "";
		String endDate = "";
		// startDate is the first day of January and endDate the last day of December, so the year
		// queries take in every dated document of the year, including ones dated after today.
		startDate = new Datetime(yearMonthBegin).toMonthBof().getDate();
		endDate = new Datetime(yearMonthEnd).toMonthEof().getDate();
		/* 本月接单 */
		MysqlQuery dsOD1 = new MysqlQuery(handle);
		dsOD1.add("select sum(TOriAmount_) as MonthAmount from %s", "OrdH");
		// Month bounds are the start and end of the current month, rebuilt from a new Datetime in
		// each month query.
		dsOD1.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
				new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
		dsOD1.add("and TB_='%s' and Final_=1", TBType.OD.name());
		dsOD1.open();
		/* 本年度接单 */
		MysqlQuery dsOD2 = new MysqlQuery(handle);
		dsOD2.add("select sum(TOriAmount_) as YearAmount from %s", "OrdH");
		dsOD2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
		dsOD2.add("and TB_='%s' and Final_=1", TBType.OD.name());
		dsOD2.open();
		/* 本月发货 */
		MysqlQuery dsBC1 = new MysqlQuery(handle);
		dsBC1.add("select sum(TOriAmount_) as MonthAmount from %s", "TranB1H");
		dsBC1.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
				new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
		dsBC1.add("and TB_='%s' and Final_=1", TBType.BC.name());
		dsBC1.open();
		/* 本年度发货 */
		MysqlQuery dsBC2 = new MysqlQuery(handle);
		dsBC2.add("select sum(TOriAmount_) as YearAmount from %s", "TranB1H");
		dsBC2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
		dsBC2.add("and TB_='%s' and Final_=1", TBType.BC.name());
		dsBC2.open();
		/* 本月退货 */
		MysqlQuery dsAG1 = new MysqlQuery(handle);
		dsAG1.add("select sum(TOriAmount_) as MonthAmount from %s", "TranB2H");
		dsAG1.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
				new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
		dsAG1.add("and TB_='%s' and Final_=1", TBType.AG.name());
		dsAG1.open();
		/* 本年度退货 */
		MysqlQuery dsAG2 = new MysqlQuery(handle);
		dsAG2.add("select sum(TOriAmount_) as YearAmount from %s", "TranB2H");
		dsAG2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
		dsAG2.add("and TB_='%s' and Final_=1", TBType.AG.name());
		dsAG2.open();
		/* 本月收款 */
		MysqlQuery dsAR1 = new MysqlQuery(handle);
		// Receipts sum OriAmount_ where the other tables use TOriAmount_, in both the month and
		// the year query.
		dsAR1.add("select sum(OriAmount_) as MonthAmount from %s", "ARCashH");
		dsAR1.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
				new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
		dsAR1.add("and TB_='%s' and Final_=1", TBType.AR.name());
		dsAR1.open();
		/* 本年度收款 */
		MysqlQuery dsAR2 = new MysqlQuery(handle);
		dsAR2.add("select sum(OriAmount_) as YearAmount from %s", "ARCashH");
		dsAR2.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(), startDate, endDate);
		dsAR2.add("and TB_='%s' and Final_=1", TBType.AR.name());
		dsAR2.open();

		MysqlQuery dsOD = new MysqlQuery(handle);
		dsOD.add("select count(*) as DraftNum from %s", "OrdH");
		dsOD.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", handle.getCorpNo(),
				new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
		// Drafts are counted only within the current month, with no Final_ condition.
		dsOD.add("and TB_='%s' and Status_=0", TBType.OD.name());
		dsOD.open();

		DataSet dataOut = new DataSet();
		dataOut.head().setValue("Title", "本月销售分析");
		// Subject_ embeds the draft count, so 3 drafts give "本月尚有销售订单草稿 3 单".
		dataOut.head().setValue("Subject_", String.format("本月尚有销售订单草稿 %s 单", dsOD.getInt("DraftNum")));
		// Month values take keys starting MonthAmount and year values YearAmount, each followed by
		// the document kind; pattern "0" leaves no decimals.
		dataOut.head().setValue("MonthAmountOD", Utils.formatFloat("0", dsOD1.getDouble("MonthAmount")));
		dataOut.head().setValue("YearAmountOD", Utils.formatFloat("0", dsOD2.getDouble("YearAmount")));
		dataOut.head().setValue("MonthAmountBC", Utils.formatFloat("0", dsBC1.getDouble("MonthAmount")));
		dataOut.head().setValue("YearAmountBC", Utils.formatFloat("0", dsBC2.getDouble("YearAmount")));
		dataOut.head().setValue("MonthAmountAG", Utils.formatFloat("0", dsAG1.getDouble("MonthAmount")));
		dataOut.head().setValue("YearAmountAG", Utils.formatFloat("0", dsAG2.getDouble("YearAmount")));
		dataOut.head().setValue("MonthAmountAR", Utils.formatFloat("0", dsAR1.getDouble("MonthAmount")));
		dataOut.head().setValue("YearAmountAR", Utils.formatFloat("0", dsAR2.getDouble("YearAmount")));
		MysqlQuery cdsReport = new MysqlQuery(handle);
		cdsReport.add("select * from %s", "ReportMsg");
		// With a maximum of 0, open() loads no existing ReportMsg rows before append() adds the
		// new one.
		cdsReport.setMaximum(0);
		cdsReport.open();
		cdsReport.append();
		cdsReport.setValue("CorpNo_", handle.getCorpNo());
		cdsReport.setValue("Data_", dataOut.json());
		cdsReport.setValue("Class_", "ReportSaleMonthAnalysis");
		cdsReport.setValue("ReportType_", 0);
		cdsReport.setValue("Sort_", 5);
		cdsReport.setValue("AppUser_", handle.getUserCode());
		cdsReport.setValue("AppDate_", new Datetime());
		cdsReport.post();

		// The figures reach readers only through the posted ReportMsg row; the returned data set
		// carries just state 1.
		return new DataSet().setState(1);
	}

}
