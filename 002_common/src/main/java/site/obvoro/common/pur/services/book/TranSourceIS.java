/*
 * Converts inbound documents from inbound_h joined with inbound_b into stock-ledger entries, using
 * snake_case columns. open queries by company, date range and optional part code, and output
 * consumes the rows before clearing the query. Each final row adds a StockData that raises stock
 * and inNum. A row with Status_ 0 that lacks iw_no_ also adds an MrpNumStockData, whatever its
 * Final flag.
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

public class TranSourceIS implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceIS.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.status_,h.tb_,h.tb_date_,h.tb_no_,b.part_code_,b.cw_code_,b.num_,b.amount_,b.iw_no_,");
        ds.add("h.final_ as HFinal,b.final_ as BFinal from %s h", "inbound_h");
        ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_b");
        ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // For a past book month both dateFrom and dateTo bound tb_date_; for the current month
        // only dateFrom does.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.tb_date_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.tb_date_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and b.part_code_='%s' ", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // A header and body that disagree on final_ stop the whole output; entries added
            // before that point remain in list.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            String partCode = ds.getString("part_code_");
            String cwCode = ds.getString("cw_code_");
            double num = ds.getDouble("num_");
            String iwNo = ds.getString("iw_no_");

            // 没有iwNo的需要重新计算未回货
            if (ds.getInt("status_") == 0 && (iwNo == null || "".equals(iwNo))) {
                MrpNumStockData item = new MrpNumStockData();
                item.setDate(ds.getDatetime("tb_date_"));
                item.setPartCode(partCode);
                item.setCwCode(cwCode);
                item.setPurNum(num);
                list.add(item);
            }

            // Only rows with a final header reach the stock entry below.
            if (!ds.getBoolean("HFinal")) {
                continue;
            }
            StockData item = new StockData();
            item.setDate(ds.getDatetime("tb_date_"));
            item.setCwCode(cwCode);
            item.setPartCode(partCode);
            // Stock and inNum both take num_ unchanged; for example 4 gives stock 4 and inNum 4,
            // with inAmount taken from amount_.
            item.setStock(num);
            item.setInNum(num);
            item.setInAmount(ds.getDouble("amount_"));
            list.add(item);
        }
        // The query is emptied after all rows are emitted, so open must run again before another
        // output.
        ds.clear();
    }
}
