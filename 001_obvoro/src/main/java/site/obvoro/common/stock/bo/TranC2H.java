/*
 * Reads finalized AD headers for the book period and, for departments whose code begins with "S",
 * adds each header's TOriAmount_ as a payable amount in its currency. The query from open is
 * consumed and cleared by output.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.core.TBType;
import site.obvoro.common.finance.ap.APAmountData;

public class TranC2H implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select TBDate_,TOriAmount_,Currency_,DeptCode_ from %s", "TranC2H");
        // Only finalized AD headers are read; the date bounds follow the same past-month and
        // current-month rule as the other sources.
        ds.add("where CorpNo_=N'%s' and TB_='%s' and Final_=1", manage.getCorpNo(), TBType.AD.name());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        else
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        while (ds.fetch()) {
            String deptCode = ds.getString("DeptCode_");
            // Rows whose department code does not start with "S" produce no entry.
            if (!deptCode.startsWith("S"))
                continue;

            APAmountData data = new APAmountData();
            data.setObjCode(ds.getString("DeptCode_"));
            // The entry takes its date from TBDate_ and its object code from the department code.
            data.setDate(ds.getFastDate("TBDate_"));
            data.setCurrency(ds.getString("Currency_"));
            data.setAddAmount(ds.getDouble("TOriAmount_"));
            list.add(data);
        }
        ds.clear();
    }
}
