/*
 * Turns confirmed warehouse-transfer lines into stock movements for the book run. open selects
 * header and body rows for the corporation, with dates bounded on both sides for a past book month
 * and open-ended from the start date for the current month, optionally limited to one part. output
 * then checks that header and body agree on Final_, skips unconfirmed lines and keeps only
 * documents whose number starts with the AL type. It emits a negative entry for the source
 * warehouse or a positive entry for the target warehouse.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.Datetime;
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

public class TranD2B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranD2B.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        // A maximum of -1 is passed to setMaximum so the query is not capped at a fixed row count.
        ds.setMaximum(-1);
        ds.add("select h.TBNo_,h.TBDate_,b.PartCode_,h.WHCode0_,h.WHCode1_,b.Type_,b.Num_,b.OriAmount_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h", "TranD2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ ", "TranD2B");
        ds.add("where h.CorpNo_='%s'", manage.getCorpNo());
        // For the current month the upper date bound is dropped, so documents dated after the
        // start date are all included.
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
            // A header and body that disagree on Final_ abort the whole output, and the query text
            // is logged first.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            if (!ds.getBoolean("HFinal")) {
                continue;
            }
            String partCode = ds.getString("PartCode_");
            // The document type is read from the first two characters of the document number.
            String tb = ds.getString("TBNo_").substring(0, 2);
            //找到移仓单
            if (TBType.AL.name().equals(tb)) {
                double num = ds.getDouble("Num_");
                //移出仓，调货出库
                if (!ds.getBoolean("Type_")) {
                    StockData data = new StockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCwCode(ds.getString("WHCode0_")); //移出仓
                    data.setPartCode(partCode);
                    data.setStock(num * -1D);
                    data.setAlNum(num * -1D); // 调货出库量
                    data.setAlAmount(ds.getDouble("OriAmount_") * -1); // 调货出库额
                    list.add(data);
                } else { //移入仓，调货入库
                    StockData data = new StockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCwCode(ds.getString("WHCode1_"));  //移入仓
                    data.setPartCode(partCode);
                    data.setStock(num);
                    data.setAlNum(num); // 调货入库量
                    data.setAlAmount(ds.getDouble("OriAmount_")); // 调货入库额
                    list.add(data);
                }
            }
        }
        ds.clear();
    }

}
