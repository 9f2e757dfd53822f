/*
 * Books each final t_office_supply_h document that carries a bill number as an addition to the
 * supplier's payable, in the default currency from CurrencyRate. The query window follows the book
 * month and is bounded by dateTo only for past months.
 */
package site.obvoro.common.finance.ap;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.ap.services.book.data.APAmountData;

@LastModified(name = "王明", date = "2023-12-19")
public class TranAUH implements IBookSource {
    private MysqlQuery ds;
    private CurrencyRate rate = new CurrencyRate();

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select SupCode_,TBDate_,TOriAmount_ from %s", "t_office_supply_h");
        ds.add("where CorpNo_='%s'", manage.getCorpNo());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        // Rows with an empty or null BillNo_ are skipped.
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
            // Every row uses the same currency and books the row's TOriAmount_ as it is, with no
            // conversion.
            apData.setCurrency(rate.DefaultCurrency());
            apData.setAddAmount(ds.getDouble("TOriAmount_"));
            list.add(apData);
        }
    }
}
