/*
 * Turns finalized transfer documents into stock movements for a book run. open must run first: it
 * joins each TranD2H header with its TranD2B lines for the company, optionally one part, and the
 * book's date window. output then walks the rows. It stops on any header/line Final_ mismatch and
 * skips documents that are not final. For AL documents it emits one StockData per line, with the
 * sign and warehouse set by Type_, and finally clears the query.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.TBType;
import site.obvoro.common.stock.bo.StockData;

public class TranD2B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranD2B.class);
    /**
     * Shared between open and output, so output relies on open having filled it.
     */
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.TBNo_,h.TBDate_,b.PartCode_,h.WHCode0_,h.WHCode1_,");
        ds.add("b.Type_,b.Num_,b.OriAmount_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h", "TranD2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ ", "TranD2B");
        var where = ds.addWhere();
        where.eq("h.CorpNo_", manage.getCorpNo());
        // A null or empty part code means every part is read; otherwise only that part's lines are
        // read.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            where.eq("b.PartCode_", manage.getPartCode());
        }
        where.build();
        // For a past book month the dates are bounded at both ends; for the current month only the
        // start date is applied, so later-dated rows are also read.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // A header whose Final_ differs from any of its lines aborts the whole output with the
            // SQL logged; rows already added to the list stay there.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            if (!ds.getBoolean("HFinal")) {
                continue;
            }
            String partCode = ds.getString("PartCode_");
            // The first two characters of TBNo_ give the document type, and only AL is turned into
            // stock data.
            String tb = ds.getString("TBNo_").substring(0, 2);
            if (TBType.AL.name().equals(tb)) {
                double num = ds.getDouble("Num_");
                // Type_ false is the outgoing side, booked to WHCode0_ with all quantities
                // negated: Num_ 5 and OriAmount_ 50 give stock -5, AlNum -5, AlAmount -50.
                if (!ds.getBoolean("Type_")) {
                    StockData data = new StockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCwCode(ds.getString("WHCode0_"));
                    data.setPartCode(partCode);
                    data.setStock(num * -1);
                    data.setAlNum(num * -1);
                    data.setAlAmount(ds.getDouble("OriAmount_") * -1);
                    list.add(data);
                }else{
                    StockData data = new StockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCwCode(ds.getString("WHCode1_"));
                    data.setPartCode(partCode);
                    data.setStock(num);
                    data.setAlNum(num);
                    data.setAlAmount(ds.getDouble("OriAmount_"));
                    list.add(data);
                }
            }
        }
        ds.clear();
    }
}
