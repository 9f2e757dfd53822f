/*
 * Book source for IG documents from TranA2H joined with TranA2B. The SQL filters on TB_='IG' plus
 * the book's corporation, date window and optional part code. output can produce two kinds of
 * entries per line: a MrpNumStockData with negative PurNum for status-0 lines without a PurNo_,
 * and a StockData return entry for finalized lines.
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

import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

/* 委托入仓退 单据类型为IG */
public class TranSourceIG implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceIG.class);
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        ds = new MysqlQuery(book);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,b.PartCode_,b.CWCode_,b.Num_,b.TallyAmount_,b.PurNo_,h.Status_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal from %s h", "TranA2H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        ds.add("where h.CorpNo_='%s' and h.TB_='IG'", book.getCorpNo());
        // Past months use a closed date range; the current month takes everything from getDateFrom
        // on.
        if (!book.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s'", book.getDateFrom(), book.getDateTo());
        else
            ds.add("and h.TBDate_ >= '%s'", book.getDateFrom());
        if (book.getPartCode() != null && !"".equals(book.getPartCode()))
            ds.add("and b.PartCode_='%s'", book.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList bl) throws DataValidateException {
        while (ds.fetch()) {
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            String purNo = ds.getString("PurNo_");
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double upnum = ds.getDouble("Num_");
            // This runs before the skip of non-final lines. A status-0 line with a null or empty
            // PurNo_ therefore lowers PurNum whether or not it is finalized: Num_ 2 gives PurNum
            // -2.
            if (ds.getInt("Status_") == 0 && (purNo == null || "".equals(purNo))) {
                MrpNumStockData mrp = new MrpNumStockData();
                mrp.setDate(ds.getDatetime("TBDate_"));
                mrp.setCwCode(cwCode);
                mrp.setPartCode(partCode);
                mrp.setPurNum(-upnum);
                bl.add(mrp);
            }
            if (!ds.getBoolean("HFinal"))
                continue;
            // A finalized line with Num_ 2 records InRetNum 2 and stock -2 at CWCode_, with
            // TallyAmount_ as InRetAmount.
            StockData stock = new StockData();
            stock.setDate(ds.getDatetime("TBDate_"));
            stock.setInRetNum(upnum);
            stock.setCwCode(cwCode);
            stock.setStock(-upnum);
            stock.setPartCode(partCode);
            stock.setInRetAmount(ds.getDouble("TallyAmount_"));
            bl.add(stock);
        }
        // Clears the fetched rows once every line has been processed.
        ds.clear();
    }
}
