/*
 * Reads sales delivery lines with their headers for the company and period, and emits planning and
 * stock entries. Each line must have matching header and body final flags. Unconfirmed lines that
 * are not final, or whose scan status is nonzero, produce quantities for warehouses that require
 * scanning. Unconfirmed lines with no order number add order quantity. Final BC documents post
 * outgoing stock. The warehouse list is loaded once per instance and reused by later open calls.
 */
package site.obvoro.common.trade.sales;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

public class TranB1B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranB1B.class);
    /**
     * Holds warehouse codes with their NotScan_ flag; it is cached on the first open and not
     * reloaded.
     */
    private MysqlQuery cwList;
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        if (cwList == null) {
            cwList = new MysqlQuery(manage);
            cwList.add("select CWCode_,NotScan_ from %s", "stockcwlist");
            cwList.add("where CorpNo_='%s'", manage.getCorpNo());
            cwList.open();
        }
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,h.Status_,h.ScanStatus_,");
        ds.add("b.OrdNo_,h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h", "TranB1H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        ds.add("where h.CorpNo_='%s'", manage.getCorpNo());
        // A past month is bounded at both ends; the current month has only a start bound.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode()))
            ds.add("and b.PartCode_='%s' ", manage.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws WorkingException, DataValidateException {
        while (ds.fetch()) {
            // A mismatch between the header and body final flags logs the SQL and aborts the
            // output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");
            int status = ds.getInt("Status_");

            // Status 0 or 2 marks the document as unconfirmed.
            boolean notFinal = status == 0 || status == 2;
            // Applies to lines that are not final or whose scan status is nonzero.
            if (!ds.getBoolean("HFinal") || (ds.getInt("ScanStatus_") != 0)) {
                if (notFinal) {
                    // The line's warehouse must exist in the cached list, otherwise a
                    // WorkingException stops the output. Only warehouses with NotScan_ false emit
                    // the full Num_ as SurNum.
                    if (cwList.locate("CWCode_", cwCode)) {
                        if (!cwList.getBoolean("NotScan_")) {
                            MrpNumStockData data = new MrpNumStockData();
                            data.setPartCode(ds.getString("PartCode_"));
                            data.setCwCode(cwCode);
                            data.setDate(ds.getDatetime("TBDate_"));
                            data.setSurNum(ds.getDouble("Num_"));
                            list.add(data);
                        }
                    } else {
                        throw new WorkingException("CWCode_ is not find value: " + cwCode);
                    }
                }
            }
            if(notFinal){
                // A line not linked to an order, with null or empty OrdNo_, counts its full
                // quantity as order quantity.
                if(ds.getString("OrdNo_")== null ||"".equals(ds.getString("OrdNo_"))){
                    MrpNumStockData data = new MrpNumStockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setPartCode(partCode);
                    data.setCwCode(cwCode);
                    data.setOrdNum(num);
                    list.add(data);
                }
            }

            if (!ds.getBoolean("HFinal"))
                continue;

            String tb = ds.getString("TB_");
            // Final BC documents reduce stock by the quantity and record OriAmount_ as the out
            // amount: Num_ 5 gives stock -5 and out number 5.
            if (TBType.BC.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num * -1);
                data.setOutNum(num);
                data.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }

        }
        // Rows are released after the single pass.
        ds.clear();
    }
}
