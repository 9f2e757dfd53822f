/*
 * Reads receipt and return document lines joined with their headers for the book's company and
 * date window, and emits MRP pending quantities for unposted documents and stock ledger entries
 * for posted ones. open builds and runs the query into ds; output must follow it, validates each
 * row, chooses records by document type, status and purchase order number, and clears the query
 * when the rows run out.
 */
package site.obvoro.common.scm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

public class TranA2B implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        ds = new MysqlQuery(book);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,b.PurNo_,");
        ds.add("h.Status_,h.Final_ as HFinal,b.Final_ as BFinal");
        ds.add("from %s h", "TranA2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranA2B");
        ds.add("where h.CorpNo_='%s'", book.getCorpNo());
        // A past book month bounds the dates on both sides; the current month uses only the start
        // date, so documents dated later are included.
        if (!book.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s'", book.getDateFrom(), book.getDateTo());//历史月统计
        else
            ds.add("and h.TBDate_ >= '%s'", book.getDateFrom());//最新月统计
        // The part filter applies only when a non-empty part code is given.
        if (book.getPartCode() != null && !"".equals(book.getPartCode()))
            ds.add("and b.PartCode_='%s' ", book.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList items) throws DataValidateException {
        // * 商品仓管度临时表、*库存台帐、进退货台帐
        while (ds.fetch()) {
            // Header and line Final flags must match; a mismatch logs the SQL and aborts the pass
            // with an exception.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");
            String tb = ds.getString("TB_");
            String purNo = ds.getString("PurNo_");

            //未完成未过账
            int status = ds.getInt("Status_");
            // Status 0 or 2 is treated as not yet posted; every other status skips both pending
            // branches below.
            boolean noFinal = status == 0 || status == 2;
            // Unposted AA or AB lines without a purchase order number add their full quantity as
            // pending incoming.
            if ((TBType.AB.name().equals(tb) || TBType.AA.name().equals(tb)) && noFinal && (purNo == null || "".equals(purNo))) {
                //未入量
                MrpNumStockData bo = new MrpNumStockData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setPartCode(partCode);
                bo.setCwCode(cwCode);
                bo.setPurNum(num);
                items.add(bo);
            }
            // Unposted BG lines without a purchase order number, and unposted IG lines with or
            // without one, emit negated quantity, e.g. Num_ 5 becomes -5 pending.
            if ((TBType.BG.name().equals(tb) && Utils.isEmpty(purNo)) || TBType.IG.name().equals(tb)) {
                if (noFinal) {
                    //未退货
                    MrpNumStockData bo = new MrpNumStockData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setPartCode(partCode);
                    bo.setCwCode(cwCode);
                    bo.setPurNum(num * -1);
                    items.add(bo);
                }
            }
            //过账
            if (ds.getBoolean("HFinal")) {
                // Posted AA or AB lines raise stock and the inbound quantity by Num_, whatever the
                // purchase order number, and book OriAmount_ as the inbound amount.
                if (TBType.AA.name().equals(tb) || TBType.AB.name().equals(tb)) {
                    //库存数量
                    StockData bo = new StockData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setCwCode(cwCode);
                    bo.setPartCode(partCode);
                    bo.setStock(num);
                    bo.setInNum(num);
                    bo.setInAmount(ds.getDouble("OriAmount_"));//账款原币
                    items.add(bo);
                } else if (TBType.BG.name().equals(tb)) {
                    //库存数量
                    StockData bo = new StockData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setCwCode(cwCode);
                    bo.setPartCode(partCode);
                    // A posted BG line lowers stock, e.g. Num_ 5 gives stock -5, while the return
                    // quantity and amount stay positive.
                    bo.setStock(num * -1);
                    bo.setInRetNum(num);//退货数量
                    bo.setInRetAmount(ds.getDouble("OriAmount_"));//账款原币
                    items.add(bo);
                }
            }
        }
        // Releases the fetched rows once every line has been emitted.
        ds.clear();
    }

    private static final Logger log = LoggerFactory.getLogger(TranA2B.class);

}
