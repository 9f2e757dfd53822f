/*
 * Collects TranHAE rows of the company with no tbno_ and Type_ 1 whose AppDate_ falls in the book
 * period, optionally for one part. Each row becomes an adjustment stock entry that raises stock by
 * its Num_. The manager given to open is kept so output can date every entry at the period start.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

public class TranHAE implements IBookSource {

    private IBookManage manage;

    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        // Kept because output dates entries from the manager rather than from any row column.
        this.manage = manage;

        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select PartCode_,CWCode_,Num_ from %s ", "TranHAE");
        ds.add("where CorpNo_='%s'", manage.getCorpNo());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and AppDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        else
            ds.add("and AppDate_ >= '%s' ", manage.getDateFrom());
        // 部份产品代码
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and PartCode_='%s' ", manage.getPartCode());
        }
        // Only rows with no tbno_ and Type_ 1 are read.
        ds.add("and tbno_ is null and Type_=1");
        ds.open();
    }

    @Override
    public void output(BookDataList list) {
        ds.first();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");

            StockData data = new StockData();
            // Every entry is dated at the period's start date, whatever the row's AppDate_.
            data.setDate(manage.getDateFrom());
            data.setCwCode(cwCode);
            data.setPartCode(partCode);
            data.setStock(num);
            data.setAdjuNum(num);
            list.add(data);
        }
        ds.clear();
    }

}
