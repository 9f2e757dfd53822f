/*
 * Supplies accounts-payable entries to a book batch. open() calls the car-arrangement detail
 * service once for the batch's dates and stores the result in ds. output() then walks those rows
 * and turns each one into an APAmountData. open must run before output, because ds is assigned
 * only in open.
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

import site.obvoro.common.ap.services.book.data.APAmountData;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.sign.FplServices;

@LastModified(name = "李四", date = "2023-10-19")
public class ArrangeCarAP implements IBookSource {
    private DataSet ds;
    private CurrencyRate rate = new CurrencyRate();

    @Override
    public void open(BatchManager manage) {
        DataRow dataIn = new DataRow();
        // For the current book month only TBDate_From is sent and no upper bound is passed. For
        // any other month both the batch start and end dates are sent.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            dataIn.setValue("TBDate_From", manage.getDateFrom());
        } else {
            dataIn.setValue("TBDate_From", manage.getDateFrom()).setValue("TBDate_To", manage.getDateTo());
        }
        // IsBackCalculate_ is set to true in both branches.
        dataIn.setValue("IsBackCalculate_", true);

        ds = FplServices.SvrCPArrangeCar.getTCDetailAP.callLocal(manage, dataIn).dataOut();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        // Rewinding with first() makes the fetch() loop start from the top row.
        ds.first();
        while (ds.fetch()) {
            String supCode = ds.getString("SupCode_");
            // Rows with an empty supplier code are skipped, so they add nothing to the list.
            if (Utils.isEmpty(supCode)) {
                continue;
            }
            APAmountData data = new APAmountData();
            data.setObjCode(supCode);
            data.setDate(ds.getFastDate("TBDate_"));
            // The currency always comes from CurrencyRate's default, whatever the row holds.
            data.setCurrency(rate.DefaultCurrency());
            data.setAddAmount(ds.getDouble("Amount_"));
            data.setTaxAmount(ds.getDouble("Tax_"));

            list.add(data);
        }
    }
}
