/*
 * Supplies accounts-receivable entries to a book batch. open() queries the receivable detail
 * service for the batch's date range and keeps the rows in ds. output() later converts each row
 * that has a customer code into an ARAmountData. ds is set only by open, so output depends on open
 * having been called first.
 */
package site.obvoro.common.cargo.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.sign.FplServices;

@LastModified(name = "李四", date = "2023-10-19")
public class ArrangeCarAR implements IBookSource {
    private DataSet ds;
    private CurrencyRate rate = new CurrencyRate();

    @Override
    public void open(BatchManager manage) {
        DataRow dataIn = new DataRow();
        // Only in the book month matching today's year-month is the end date left out; earlier
        // months send both bounds.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            dataIn.setValue("TBDate_From", manage.getDateFrom());
        } else {
            dataIn.setValue("TBDate_From", manage.getDateFrom()).setValue("TBDate_To", manage.getDateTo());
        }
        // The same flag is sent with either date range.
        dataIn.setValue("IsBackCalculate_", true);

        ds = FplServices.SvrCRArrangeCar.getTCDetailAR.callLocal(manage, dataIn).dataOut();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        // The cursor is reset so the fetch() loop covers every row from the start.
        ds.first();
        while (ds.fetch()) {
            String cusCode = ds.getString("CusCode_");
            // Rows with no customer code produce no receivable entry.
            if (Utils.isEmpty(cusCode)) {
                continue;
            }
            ARAmountData data = new ARAmountData();
            data.setCusCode(cusCode);
            data.setDate(ds.getFastDate("TBDate_"));
            // Each entry uses the default currency, and amount and tax are copied from Amount_ and
            // Tax_.
            data.setCurrency(rate.DefaultCurrency());
            data.setAddAmount(ds.getDouble("Amount_"));
            data.setTaxAmount(ds.getDouble("Tax_"));

            list.add(data);
        }
    }
}
