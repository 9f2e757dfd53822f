/*
 * Reads documents from header table TranC2H joined with body table TranC2B for the manager's
 * company, date range and optional part code. It turns final rows whose TB_ is AE or BR into
 * StockData entries flagged with isCsm. open runs the query once, and output consumes its rows
 * into the list and then clears it, so the calls must come in that order. Rows with any other TB_
 * still pass the Final consistency check but add nothing.
 */
package site.obvoro.common.pur.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.bo.StockData;

public class TranSourceIO implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceIO.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        IHandle handle = manage;
        var corpNo = handle.getCorpNo();

        ds = new MysqlQuery(handle);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,h.DeptCode_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,b.OrdNo_,");
        ds.add("h.Status_,h.Final_ as HFinal,b.Final_ as BFinal,h.Status_,b.ProductCode_,b.MakeNum_,b.TakeNum_,b.MLFinish_");
        ds.add("from %s h", "TranC2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        ds.add("where h.CorpNo_='%s'", corpNo);
        // Outside the current year-month, both dateFrom and dateTo bound the rows; in the current
        // month only dateFrom applies, so later-dated documents are included.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and b.PartCode_='%s' ", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // A header and body Final mismatch aborts the run with a DataValidateException,
            // leaving any earlier items in list.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            String tb = ds.getString("TB_");
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");

            // Non-final rows are dropped before TB_ is examined, so drafts never produce an entry
            // here.
            if (!ds.getBoolean("HFinal")) {
                continue;
            }

            // AE rows raise stock by Num_ and record the same value as adjuNum, so a negative Num_
            // lowers stock; adjuAmount comes from OriAmount_.
            if (TBType.AE.name().equals(tb)) {
                StockData item = new StockData();
                item.setIsCsm(true);
                item.setDate(ds.getDatetime("TBDate_"));
                item.setCwCode(cwCode);
                item.setPartCode(partCode);
                item.setStock(num);
                item.setAdjuNum(num);
                item.setAdjuAmount(ds.getDouble("OriAmount_"));
                list.add(item);
            } else if (TBType.BR.name().equals(tb)) {
                StockData item = new StockData();
                item.setIsCsm(true);
                item.setDate(ds.getDatetime("TBDate_"));
                item.setCwCode(cwCode);
                item.setPartCode(partCode);
                // BR rows lower stock by Num_ while brNum keeps it positive; for example Num_ 3
                // gives stock -3 and brNum 3, with brAmount from OriAmount_.
                item.setStock(num * -1);
                item.setBrNum(num);
                item.setBrAmount(ds.getDouble("OriAmount_"));
                list.add(item);
            }
        }
        // The query is emptied once every row is emitted, so another output needs a fresh open.
        ds.clear();
    }

}
