/*
 * Turns IG documents from header table TranA2H joined with body table TranA2B into stock-ledger
 * entries for a BatchManager run. open builds and runs one query filtered by the manager's
 * company, date range and optional part code. output then walks those rows once, adds StockData
 * and MrpNumStockData items to the supplied list, and clears the query. open must therefore be
 * called before output.
 */
package site.obvoro.common.pur.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

public class TranSourceIG implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceIG.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,b.PartCode_,b.CWCode_,b.Num_,b.TallyAmount_,b.PurNo_,h.Status_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal from %s h", "TranA2H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        ds.add("where h.CorpNo_='%s' and h.TB_='IG'", manage.getCorpNo());
        // Outside the current year-month, rows are bounded by both dateFrom and dateTo. For the
        // current month only the lower bound applies, so documents dated after dateTo are still
        // read.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        // A null or empty part code adds no filter, so every part in the range is read.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and b.PartCode_='%s'", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // A header and body row that disagree on Final abort the whole run, and items already
            // added to list stay there.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            String purNo = ds.getString("PurNo_");
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");
            // 没有PurNo的需要重新计算未回货
            if (ds.getInt("Status_") == 0 && (purNo == null || "".equals(purNo))) {
                MrpNumStockData item = new MrpNumStockData();
                item.setDate(ds.getDatetime("TBDate_"));
                item.setCwCode(cwCode);
                item.setPartCode(partCode);
                item.setPurNum(num * -1);
                list.add(item);
            }

            // Only final documents go on to produce a stock entry; non-final rows can still have
            // added the MrpNumStockData above.
            if (!ds.getBoolean("HFinal")) {
                continue;
            }

            StockData item = new StockData();
            item.setDate(ds.getDatetime("TBDate_"));
            item.setInRetNum(num);
            item.setCwCode(cwCode);
            // Stock falls by the quantity while inRetNum records it as positive; for example Num_
            // 5 gives stock -5 and inRetNum 5, with inRetAmount taken from TallyAmount_.
            item.setStock(num * -1);
            item.setPartCode(partCode);
            item.setInRetAmount(ds.getDouble("TallyAmount_"));
            list.add(item);
        }
        ds.clear();
    }
}
