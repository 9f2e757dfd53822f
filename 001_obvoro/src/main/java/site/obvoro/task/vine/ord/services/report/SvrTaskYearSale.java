/*
 * Rebuilds one company's per-month sales table for a given year, grouped either by part or by
 * customer. execute validates the request, deletes that year's existing rows for the chosen
 * grouping, then handles the twelve months in order. For each month, searchBCAGBySalesCode merges
 * shipment ('BC') and return ('AG') totals into one DataSet keyed by ObjCode_, and
 * appendToPartYearSale writes each row into t_year_sale. The month columns and running totals on
 * each row are built up across those twelve passes.
 */
package site.obvoro.task.vine.ord.services.report;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Variant;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.text.ParseException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.user.HideHistory;

@Component
@Scope("prototype")
public class SvrTaskYearSale extends CustomService {

    /**
     * Returns true once every month has been written; bad input stops the run through
     * DataValidateException.
     */
    public boolean execute() throws DataValidateException, ParseException {
        DataRow headIn = this.dataIn().head();
        String year = headIn.getString("Year_");
        // The empty check comes before the digit check: allMatch over an empty string is true, so
        // an empty year would pass the second test on its own.
        DataValidateException.stopRun("查询年份不能为空！", "".equals(year));
        DataValidateException.stopRun("查询年份格式不正确！", !year.chars().allMatch(Character::isDigit));

        String field = headIn.getString("Field_");
        DataValidateException.stopRun("统计类型不允许为空！", "".equals(field));
        // Any value other than "PartCode_" groups by customer, so ObjType_ is 0 for parts and 1
        // for everything else.
        int objType = "PartCode_".equals(field) ? 0 : 1;

        // The delete has to run before the monthly loop because appendToPartYearSale adds each
        // month onto TotalOutNum_ and TotalBackNum_. Without it, running the same year twice would
        // double the totals.
        BatchScript bs = new BatchScript(this);
        bs.add("delete from %s where CorpNo_='%s' and Year_=%s and ObjType_=%s",
                "t_year_sale", this.getCorpNo(), year, objType);
        bs.exec();

        for (int i = 1; i<= 12; i++) {
            DataSet dataSet = new DataSet();
            String yearMonth;
            // Months are zero-padded so the string is always six digits: year 2024 gives "202403"
            // for i=3 and "202411" for i=11.
            if (i <= 9) {
                yearMonth = year + "0" + i;
            } else {
                yearMonth = year + i;
            }
            // The start and end dates of that month become the inclusive bounds of both queries.
            String beginDate = new Datetime(yearMonth).toMonthBof().getDate();
            String endDate = new Datetime(yearMonth).toMonthEof().getDate();

            searchBCAGBySalesCode(dataSet, beginDate, endDate, field);

            while (dataSet.fetch()) {
                appendToPartYearSale(dataSet, year, i, objType);
            }
        }

        return true;
    }

    /**
     * Fills dataSet with one row per ObjCode_: OutNum comes from shipments and BackNum from
     * returns. A code that only has returns gets OutNum 0, and a code that only has shipments
     * never gets BackNum set here.
     */
    private void searchBCAGBySalesCode(DataSet dataSet, String beginDate, String endDate, String field) {
        // The part grouping sums quantities (Num_), while the customer grouping sums original
        // amounts (OriAmount_), so the same column names hold different units.
        String dbField = "PartCode_".equals(field) ? "b.PartCode_" : "h.CusCode_";
        // 发出
        MysqlQuery cdsBC = new MysqlQuery(this);
        cdsBC.add("select %s as ObjCode_,", dbField);
        if ("PartCode_".equals(field)) {
            cdsBC.add("sum(b.Num_) as OutNum");
        } else {
            cdsBC.add("sum(b.OriAmount_) as OutNum");
        }
        cdsBC.add("from %s h", "TranB1H");
        cdsBC.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        cdsBC.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        cdsBC.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'", this.getCorpNo(), beginDate, endDate);
        // Only final detail lines count, and only parts whose UPControl_ is above -1.
        cdsBC.add("and h.TB_='BC' and b.Final_=1 and pi.UPControl_>-1");

        Variant hideDay = new Variant();
        // When history hiding is on, hideDay receives a day count and the query adds a second
        // lower bound of today minus that many days.
        if (HideHistory.isHideHistoryData(this, hideDay)) {
            cdsBC.add("and h.TBDate_>='%s'",
                    new FastDate().inc(Datetime.DateType.Day, -hideDay.getInt()).toString());
        }
        cdsBC.add("group by %s", dbField);
        cdsBC.open();
        // The shipment rows are copied into dataSet first, so the return pass can look them up by
        // ObjCode_.
        dataSet.appendDataSet(cdsBC);

        //退回
        MysqlQuery cdsAG = new MysqlQuery(this);
        cdsAG.add("select %s as ObjCode_,", dbField);
        if ("PartCode_".equals(field)) {
            cdsAG.add("sum(b.Num_) as BackNum");
        } else {
            cdsAG.add("sum(b.OriAmount_) as BackNum");
        }
        cdsAG.add("from %s h", "TranB2H");
        cdsAG.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        cdsAG.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        cdsAG.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'", this.getCorpNo(), beginDate, endDate);
        cdsAG.add("and h.TB_='AG' and b.Final_=1 and pi.UPControl_>-1");
        // hideDay is reused from the shipment query, so both queries apply the same cutoff.
        if (HideHistory.isHideHistoryData(this, hideDay)) {
            cdsAG.add("and h.TBDate_>='%s'",
                    new FastDate().inc(Datetime.DateType.Day, -hideDay.getInt()).toString());
        }
        cdsAG.add("group by %s", dbField);
        cdsAG.open();

        dataSet.first();
        cdsAG.first();
        while (cdsAG.fetch()) {
            // A code found in the shipment rows gets its BackNum filled in; otherwise a new row is
            // added with OutNum 0. For example, a part with no shipments and 4 returned ends up
            // with OutNum 0 and BackNum 4.
            if (dataSet.locate("ObjCode_", cdsAG.getString("ObjCode_"))) {
                dataSet.setValue("BackNum", cdsAG.getDouble("BackNum"));
            } else {
                dataSet.append();
                dataSet.setValue("ObjCode_", cdsAG.getString("ObjCode_"));
                dataSet.setValue("OutNum", 0);
                dataSet.setValue("BackNum", cdsAG.getDouble("BackNum"));
            }
        }
    }

    /**
     * Finds or creates the t_year_sale row for corporation, year, type and code, writes month i's
     * figures, and adds them to the yearly totals.
     */
    private void appendToPartYearSale(DataSet dataSet, String year, int i, int objType) {
        String objCode = dataSet.getString("ObjCode_");
        double outNum = dataSet.getDouble("OutNum");
        double backNum = dataSet.getDouble("BackNum");

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "t_year_sale");
        cdsTmp.add("where CorpNo_='%s' and Year_='%s' and ObjType_=%s and ObjCode_='%s'", this.getCorpNo(), year,
                objType, objCode);
        cdsTmp.open();
        if (cdsTmp.eof()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("Year_", year);
            cdsTmp.setValue("ObjType_", objType);
            cdsTmp.setValue("ObjCode_", objCode);
        } else {
            cdsTmp.edit();
        }
        // Month i picks the column: i=3 writes OutNum3_ and BackNum3_.
        cdsTmp.setValue(String.format("OutNum%s_", i), outNum);
        cdsTmp.setValue(String.format("BackNum%s_", i), backNum);
        // The totals grow by one month per call. If March has 10 out and April has 5 out,
        // TotalOutNum_ ends at 15.
        cdsTmp.setValue("TotalOutNum_", cdsTmp.getDouble("TotalOutNum_") + outNum);
        cdsTmp.setValue("TotalBackNum_", cdsTmp.getDouble("TotalBackNum_") + backNum);
        cdsTmp.post();

    }
}
