/*
 * Reads posted purchase headers for the book's company and date window and turns each into cash
 * ledger and accounts payable records. open builds and runs the query into ds; output must come
 * after it, walks the rows and clears the query. Whether a header counts as history depends on its
 * bill number, and that decides both the cash entry and whether a payable entry carries a
 * difference amount.
 */
package site.obvoro.common.scm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.ap.services.book.data.APAmountData;
import site.obvoro.common.cash.services.book.data.BankData;

public class TranA2H implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        ds = new MysqlQuery(book);
        ds.add("select TB_,TBDate_,BankName_,TOriAmount_,Amount_,Currency_,CashAmount_,SupCode_,PayType_,BoxAmount_,");
        ds.add("Tax_,BillNo_");
        ds.add("from %s", "TranA2H");
        // Final_=1 limits the pass to posted headers; the N prefix marks the company literal as a
        // Unicode string.
        ds.add("where CorpNo_=N'%s' and Final_=1", book.getCorpNo());
        // A past book month bounds the dates on both sides; the current month uses only the start
        // date.
        if (!book.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and TBDate_ between '%s' and '%s'", book.getDateFrom(), book.getDateTo());//历史月统计
        else
            ds.add("and TBDate_ >= '%s'", book.getDateFrom());//最新月统计
        ds.open();
    }

    @Override
    public void output(BookDataList items) {
        // * 现金台帐、应付账款台帐
        while (ds.fetch()) {
            String tb = ds.getString("TB_");
            String billNo = ds.getString("BillNo_");
            // History means the bill number is non-empty and contains the supplier code, e.g. bill
            // S01-9 with supplier S01.
            boolean isHistory = !Utils.isEmpty(billNo) && billNo.contains(ds.getString("SupCode_"));
            // A cash entry is written only for history headers that are paid immediately (PayType_
            // 0) or carry a non-zero cash amount.
            if (isHistory && (ds.getInt("PayType_") == 0 || ds.getDouble("CashAmount_") != 0)) {
                BankData bank = new BankData();
                bank.setBankCode("现金");
                bank.setDate(ds.getDatetime("TBDate_"));
                // TB_ must be non-empty here; types starting with A book cash out as positive, all
                // other types as negative.
                if ("A".equals(tb.substring(0, 1)))
                    bank.setOutAmount(ds.getDouble("CashAmount_"));
                else
                    bank.setOutAmount(ds.getDouble("CashAmount_") * -1);
                items.add(bank);//银行台帐
            }

            // Only PayType_ above 0 creates a payable record, and its amount comes from BoxAmount_
            // in both branches.
            if (ds.getInt("PayType_") > 0)//非即付
            {
                double addAmount = ds.getDouble("BoxAmount_");//未付款金额
                double actualAmount = ds.getDouble("CashAmount_");
                if ("A".equals(tb.substring(0, 1))) {
                    // 应付Add
                    APAmountData source = new APAmountData();
                    source.setDate(ds.getDatetime("TBDate_"));
                    source.setObjCode(ds.getString("SupCode_"));//对象代码
                    source.setCurrency(ds.getString("Currency_"));//账款币种
                    source.setAddAmount(addAmount);//应付款本币
                    // The difference amount is filled only for history headers and otherwise left
                    // unset.
                    if (isHistory)
                        source.setDiffAmount(actualAmount);//差异
                    source.setTaxAmount(ds.getDouble("Tax_"));
                    items.add(source);
                } else {
                    // 应付back
                    APAmountData source = new APAmountData();
                    source.setDate(ds.getDatetime("TBDate_"));
                    source.setObjCode(ds.getString("SupCode_"));//对象代码
                    source.setCurrency(ds.getString("Currency_"));//账款币种
                    source.setBackAmount(addAmount);//应付款本币
                    if (isHistory)
                        source.setDiffAmount(actualAmount * -1);//差异负转正
                    // Tax is negated on the back entry so it offsets the tax of A-type entries.
                    source.setTaxAmount(ds.getDouble("Tax_") * -1);
                    items.add(source);
                }
            }
        }
        // Releases the fetched rows after every header has been handled.
        ds.clear();
    }

}
