/*
 * Feeds supplier payable amounts into a book run. open must be called first; it queries finalized
 * ware_afh rows for the corporation within the book's dates. output then turns each row into an
 * APAmountData entry, in the default currency, and adds it to the list.
 */
package site.obvoro.common.finance.pa.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.ap.services.book.data.APAmountData;

public class WareafH implements IBookSource {
    private MysqlQuery ds;
    private CurrencyRate rate = new CurrencyRate();

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select SupCode_,TBDate_,TOriAmount_ from %s", "ware_afh");
        ds.add("where CorpNo_='%s'", manage.getCorpNo());
        // For the current month only a lower date bound applies, so rows dated after dateTo are
        // still picked up; for other months both bounds apply.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        else
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        // Rows without a bill number or not marked final are left out.
        ds.add("and BillNo_ <> '' and BillNo_ is not null and Final_=1 ");
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        while (ds.fetch()) {
            String supCode = ds.getString("SupCode_");
            APAmountData apData = new APAmountData();
            apData.setObjCode(supCode);
            apData.setDate(ds.getFastDate("TBDate_"));
            apData.setCurrency(rate.DefaultCurrency());
            apData.setAddAmount(ds.getDouble("TOriAmount_"));
            list.add(apData);
        }
    }
}
