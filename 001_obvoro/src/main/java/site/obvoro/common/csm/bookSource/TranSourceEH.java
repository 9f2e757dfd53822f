/*
 * Book source for EH transfer documents: each finalized EH line moves its quantity out of the
 * source warehouse and into the target warehouse. open queries TranB3H joined with TranB3B for the
 * book's corporation, date window and optional part code, without filtering by document type.
 * output skips other types and non-final lines, emits paired entries for the rest, and then clears
 * the query.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.bo.StockData;

/**
 * 委托转移 TB为EH的单据用以记录入仓、出仓账
 */
public class TranSourceEH implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceEH.class);
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        ds = new MysqlQuery(book);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,h.TBNo_,b.PartCode_,b.SrcCWCode_,b.TarCWCode_,b.Num_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h", "TranB3H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB3B");
        ds.add("where h.CorpNo_='%s'", book.getCorpNo());
        // Closed date range for past months, open-ended for the current month.
        if (!book.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s'", book.getDateFrom(), book.getDateTo());
        else
            ds.add("and h.TBDate_ >= '%s'", book.getDateFrom());
        if (book.getPartCode() != null && !"".equals(book.getPartCode()))
            ds.add("and b.PartCode_='%s' ", book.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList bl) throws DataValidateException {
        while (ds.fetch()) {
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                // Here the query's SQL text is logged, not the offending row, before the whole
                // output aborts.
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            if (!ds.getBoolean("HFinal"))
                continue;
            String partCode = ds.getString("PartCode_");
            double num = ds.getDouble("Num_");
            String tb = ds.getString("TB_");
            if (TBType.EH.name().equals(tb)) {// 按委托入仓以EH的单据：按原仓出仓 按新仓入仓
                // The source entry lowers both stock and AhNum by the quantity, with zero amount.
                // For Num_ 3 it records -3 at SrcCWCode_.
                StockData stockO = new StockData();
                stockO.setIsCsm(true);
                stockO.setDate(ds.getDatetime("TBDate_"));
                stockO.setCwCode(ds.getString("SrcCWCode_"));
                stockO.setPartCode(partCode);
                stockO.setStock(num * -1);
                stockO.setAhNum(num * -1);
                stockO.setAhAmount(0);
                bl.add(stockO);

                // The matching target entry records +3 at TarCWCode_. The pair nets to zero across
                // the two warehouses and moves no amount.
                StockData stockI = new StockData();
                stockI.setIsCsm(true);
                stockI.setDate(ds.getDatetime("TBDate_"));
                stockI.setCwCode(ds.getString("TarCWCode_"));
                stockI.setPartCode(partCode);
                stockI.setStock(num);
                stockI.setAhNum(num);
                stockI.setAhAmount(0);
                bl.add(stockI);
            }
        }
        // Releases the rows; output yields nothing more until open runs again.
        ds.clear();
    }

}
