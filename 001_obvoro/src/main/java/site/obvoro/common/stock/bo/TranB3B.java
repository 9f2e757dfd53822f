/*
 * Reads finalised transfer documents, TranB3H heads joined to their TranB3B lines, for the book's
 * corp and period. Each AH line becomes two StockData entries: a decrease in the source warehouse
 * and an increase in the target. open must run before output, which walks the result once and then
 * clears it.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.TBType;

public class TranB3B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranB3B.class);
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,h.TBNo_,b.PartCode_,b.SrcCWCode_,b.TarCWCode_,b.Num_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h", "TranB3H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB3B");
        ds.add("where h.CorpNo_='%s'", manage.getCorpNo());
        // For a past month the query is bounded by the book's date range; for the current month
        // only the start date applies, so later-dated documents are included.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        // A non-empty part code in the book limits the lines to that part.
        if (!(manage.getPartCode() == null || "".equals(manage.getPartCode()))) {
            ds.add("and b.PartCode_='%s' ", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // Head and line Final_ must agree; a mismatch is logged with the SQL text and aborts
            // the whole output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            // Documents not yet final produce no stock movement.
            if (!ds.getBoolean("HFinal"))
                continue;
            String partCode = ds.getString("PartCode_");
            double num = ds.getDouble("Num_");
            String tb = ds.getString("TB_");

            // AH 单：源仓扣减，目标仓增加
            if (TBType.AH.name().equals(tb)) {
                // Example: Num_ 5 gives -5 in Stock_ and AhNum_ for SrcCWCode_ and +5 for
                // TarCWCode_, with zero amount, so the part's total is unchanged; other TB_ types
                // produce nothing here.
                StockData dataOut = new StockData();
                dataOut.setDate(ds.getDatetime("TBDate_"));
                dataOut.setCwCode(ds.getString("SrcCWCode_"));
                dataOut.setPartCode(partCode);
                // 源仓数量取负
                dataOut.setStock(num * -1);
                dataOut.setAhNum(num * -1);
                dataOut.setAhAmount(0d);
                list.add(dataOut);

                StockData dataIn = new StockData();
                dataIn.setDate(ds.getDatetime("TBDate_"));
                dataIn.setCwCode(ds.getString("TarCWCode_"));
                dataIn.setPartCode(partCode);
                dataIn.setStock(num);
                dataIn.setAhNum(num);
                dataIn.setAhAmount(0d);
                list.add(dataIn);
            }
        }
        // Releases the loaded rows once every line has been processed.
        ds.clear();
    }
}
