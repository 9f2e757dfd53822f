/*
 * Reads the body lines of production day reports whose head has Status_ 1 for the corp and book
 * month. output turns each line into DeptStockData movements for DeptStockBook. open must run
 * before output, which drains and clears the query.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

public class ProDayHB implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select h.TBDate_,h.TBNo_,h.DeptCode_,h.TakeDept_,b.PartCode_,b.SrcapNum_,b.Num_,b.OutNum_");
        ds.add("from %s h", "ProDayH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "ProDayB");
        ds.add("where h.CorpNo_='%s' and h.Status_=1", manage.getCorpNo());
        // For a past month the dates are bounded by dateFrom and dateTo. For the current month
        // there is no upper bound, so rows dated after dateTo are still read.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and b.PartCode_='%s'", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) {
        while (ds.fetch()) {
            // When a taking department is set, it receives the body's OutNum_ as incoming stock.
            // The reporting department's own record is always added, so the line's scrap is booked
            // in both departments.
            if (!"".equals(ds.getString("TakeDept_"))) {
                DeptStockData takeDept = new DeptStockData();
                takeDept.setDate(ds.getDatetime("TBDate_"));
                takeDept.setDeptCode(ds.getString("TakeDept_"));
                takeDept.setPartCode(ds.getString("PartCode_"));
                takeDept.setInNum(ds.getDouble("OutNum_"));
                takeDept.setSrcapNum(ds.getDouble("SrcapNum_"));
                list.add(takeDept);
            }
            // The reporting department is charged Num_ as outgoing, not OutNum_.
            DeptStockData dept = new DeptStockData();
            dept.setDate(ds.getDatetime("TBDate_"));
            dept.setDeptCode(ds.getString("DeptCode_"));
            dept.setPartCode(ds.getString("PartCode_"));
            dept.setOutNum(ds.getDouble("Num_"));
            dept.setSrcapNum(ds.getDouble("SrcapNum_"));
            list.add(dept);
        }
        ds.clear();
    }
}
