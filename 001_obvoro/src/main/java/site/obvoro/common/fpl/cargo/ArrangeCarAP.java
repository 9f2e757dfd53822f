/*
 * Supplies freight payable entries to a book-keeping run. open() asks the local arranged-car
 * service for freight detail over the book's period and keeps the returned dataset. output() then
 * walks that dataset and adds one APAmountData per row that has a supplier code. open() must run
 * before output(), which reads the stored dataset.
 */
package site.obvoro.common.fpl.cargo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.finance.ap.APAmountData;
import site.obvoro.common.fpl.FplCommonServices;

//运费拨入账
@LastModified(name = "张三", date = "2023-10-19")
public class ArrangeCarAP implements IBookSource {
    private CurrencyRate rate = new CurrencyRate();
    private DataSet ds;

    @Override
    public void open(IBookManage manage) {
        DataRow headIn = new DataRow();
        // For the current month only a start date is sent, so the request carries no end date;
        // past months are bounded by both dates.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            headIn.setValue("TBDate_From", manage.getDateFrom());
        } else {
            headIn.setValue("TBDate_From", manage.getDateFrom()).setValue("TBDate_To", manage.getDateTo());
        }
        headIn.setValue("IsBackCalculate_", true);
        this.ds = FplCommonServices.SvrCPArrangeCar.getTCDetailAP.callLocal(manage, headIn).dataOut();

    }

    @Override
    public void output(BookDataList list) throws Exception {
        ds.first();
        while (ds.fetch()) {
            String supCode = ds.getString("SupCode_");
            // A row with no supplier code has no party to post against, so it is skipped.
            if (Utils.isEmpty(supCode)) {
                continue;
            }
            APAmountData result = new APAmountData();
            result.setObjCode(supCode);
            result.setDate(ds.getFastDate("TBDate_"));
            // Every entry is posted in the default currency, whatever the row itself holds.
            result.setCurrency(rate.DefaultCurrency());
            result.setAddAmount(ds.getDouble("Amount_"));
            result.setTaxAmount(ds.getDouble("Tax_"));
            list.add(result);
        }
    }
}
