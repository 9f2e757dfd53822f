/*
 * Reads order lines joined to their headers for the company and book period and turns them into
 * MrpNumStockData planning quantities. open builds and runs the query. output walks the rows once,
 * first requiring the header and body final flags to agree. It then emits make quantities for MK
 * documents in status 0 or 2 and, for final documents, the outstanding order and make quantities.
 * open must precede output, which clears the rows when it is done.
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
import site.obvoro.common.stock.bo.MrpNumStockData;

public class OrdB implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(OrdB.class);
    /**
     * Filled by open, then read once and cleared by output.
     */
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.TBDate_,h.TB_,b.PartCode_,b.Finish_,b.Num_,b.OutNum_,b.MKFinish_,b.MakeNum_,b.InNum_,b.CWCode_,");
        ds.add("h.Status_,h.Final_ as HFinal,b.Final_ as BFinal,b.MRPDisable_");
        ds.add("from %s b ", "OrdB");
        ds.add("inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ ", "OrdH");
        ds.add("where h.CorpNo_='%s'", manage.getCorpNo());
        // A past month is bounded at both ends, while the current month only has a start bound, so
        // lines dated later in the month are still included.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        // When the manager carries a part code, only that part's lines are read.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode()))
            ds.add("and b.PartCode_='%s' ", manage.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // A mismatch between the header and body final flags logs the SQL and aborts the whole
            // output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            int status = ds.getInt("Status_");
            // In status 0 or 2, MK documents count their full MakeNum_ whatever their final state;
            // zero quantities are dropped.
            if (status == 0 || status == 2) {
                if (TBType.MK.name().equals(ds.getString("TB_"))) {
                    MrpNumStockData data = new MrpNumStockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setPartCode(ds.getString("PartCode_"));
                    data.setCwCode(ds.getString("CWCode_"));
                    data.setMakeNum(ds.getDouble("MakeNum_"));
                    if (data.getMakeNum() != 0)
                        list.add(data);
                }
            }

            // Everything below applies only to final documents.
            if (!ds.getBoolean("HFinal"))
                continue;

            // Unfinished OD lines not excluded from planning add the quantity still to ship: Num_
            // 10 with OutNum_ 4 gives 6.
            if (TBType.OD.name().equals(ds.getString("TB_"))) {
                if (ds.getInt("Finish_") == 0
                        && !ds.getBoolean("MRPDisable_") // 非排除运算自备件
                ) {
                    MrpNumStockData data = new MrpNumStockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setPartCode(ds.getString("PartCode_"));
                    data.setCwCode(ds.getString("CWCode_"));
                    data.setOrdNum(ds.getDouble("Num_") - ds.getDouble("OutNum_"));
                    if (data.getOrdNum() != 0)
                        list.add(data);
                }
            }
            // Unfinished MK lines add the make quantity still to come in, MakeNum_ minus InNum_.
            if (TBType.MK.name().equals(ds.getString("TB_"))) {
                if (ds.getInt("MKFinish_") == 0) {
                    MrpNumStockData data = new MrpNumStockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setPartCode(ds.getString("PartCode_"));
                    data.setCwCode(ds.getString("CWCode_"));
                    data.setMakeNum(ds.getDouble("MakeNum_") - ds.getDouble("InNum_"));
                    if (data.getMakeNum() != 0)
                        list.add(data);
                }
            }
            // OD lines that carry a positive make quantity and are not make-finished also add
            // MakeNum_ minus InNum_.
            if (TBType.OD.name().equals(ds.getString("TB_"))) {
                if (ds.getDouble("MakeNum_") > 0 && ds.getInt("MKFinish_") == 0) {
                    MrpNumStockData data = new MrpNumStockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setPartCode(ds.getString("PartCode_"));
                    data.setCwCode(ds.getString("CWCode_"));
                    data.setMakeNum(ds.getDouble("MakeNum_") - ds.getDouble("InNum_"));
                    if (data.getMakeNum() != 0)
                        list.add(data);
                }
            }
        }
        // Rows are released after the single pass.
        ds.clear();
    }
}
