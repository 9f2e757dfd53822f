/*
 * Converts confirmed production daily reports into department stock movements. open loads the
 * header and body rows with Status_ 1 for the book period, optionally for one part. For each row,
 * output emits an outgoing entry for the reporting department and, when a receiving department is
 * set, an incoming entry for it. It then clears the rows.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.manufacture.make.DeptStockData;

//部门库存回算
public class ProDayHB implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        ds.add("select h.TBDate_,h.TBNo_,h.DeptCode_,h.TakeDept_,b.PartCode_,b.SrcapNum_,b.Num_,b.OutNum_");
        ds.add("from %s h", "ProDayH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "ProDayB");
        ds.add("where h.CorpNo_='%s' and h.Status_=1", manage.getCorpNo());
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
            // A blank TakeDept_ means no receiving department, so only the outgoing entry is made.
            // The receiver is credited with OutNum_ and the sender is debited with Num_, and both
            // entries carry SrcapNum_.
            if (!"".equals(ds.getString("TakeDept_"))) {
                DeptStockData takeDept = new DeptStockData();
                takeDept.setDate(ds.getDatetime("TBDate_"));
                takeDept.setDeptCode(ds.getString("TakeDept_"));
                takeDept.setPartCode(ds.getString("PartCode_"));
                takeDept.setInNum(ds.getDouble("OutNum_"));
                takeDept.setSrcapNum(ds.getDouble("SrcapNum_"));
                list.add(takeDept);
            }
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
