/*
 * Reads final APCashH rows for the company and book window and turns each row into a bank
 * movement. Offset rows also produce an accounts-payable difference entry. open must run before
 * output, which consumes the query and clears it at the end.
 */
package site.obvoro.common.finance.ap;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.ap.services.book.data.APAmountData;

@LastModified(name = "赵强", date = "2023-10-16")
public class APCashH implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select TBDate_,BankName_,OriAmount_,Amount_,Currency_,ObjCode_,Offset_,PayType_ from %s", "APCashH");
        ds.add("where CorpNo_='%s'", manage.getCorpNo());
        // For a past book month the window runs from dateFrom to dateTo. For the current month
        // there is no upper bound, so rows dated after dateTo are read too.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        ds.add("and Final_=1");
        ds.open();
    }

    @Override
    public void output(BookDataList list) {
        while (ds.fetch()) {
            BankData data = new BankData();
            data.setBankCode(ds.getString("BankName_"));
            data.setDate(ds.getDatetime("TBDate_"));
            double amount, oAmount;
            amount = ds.getDouble("Amount_");
            oAmount = ds.getDouble("OriAmount_");
            // Rows on the 代收账户 account are zeroed, so they fall into the else branch and record an
            // inflow of 0.
            if ("代收账户".equals(ds.getString("BankName_"))) {
                amount = 0;
            }
            // A positive amount is a payment out, and the local end balance is lowered by
            // OriAmount_. A row with Amount_ -500 instead records an inflow of 500.
            if (amount > 0) {
                data.setOutAmount(amount);
                data.setLocalEndAmount(-oAmount);
            } else {
                data.setInAmount(-amount);
            }
            list.add(data);

            // Only offset rows with PayType_ 0 also adjust payables. They use the raw Amount_,
            // which the zeroing above does not touch.
            if (ds.getBoolean("Offset_") && ds.getInt("PayType_") == 0) {
                APAmountData data1 = new APAmountData();
                data1.setDate(ds.getDatetime("TBDate_"));
                data1.setObjCode(ds.getString("ObjCode_"));
                data1.setCurrency(ds.getString("Currency_"));
                data1.setDiffAmount(ds.getDouble("Amount_"));
                list.add(data1);
            }
        }
        ds.clear();
    }
}
