/*
 * Feeds line-level stock bookings into the book framework. open builds and runs a join of TranB2H
 * headers with their TranB2B lines for the handle's corporation, date window and optional part
 * code. output then walks the rows and turns them into MrpNumStockData and StockData entries. open
 * must run before output, which reads ds to the end and then clears it.
 */
package site.obvoro.common.trade.retail;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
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

public class TranB2B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranB2B.class);
    private MysqlQuery ds;
    private IHandle handle;

    @Override
    public void open(IBookManage handle) {
        this.handle = handle;
        this.ds = new MysqlQuery(this.handle);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,b.BCNo_,h.Status_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal");
        // Table names come from the class simple names, so renaming either class changes the SQL.
        ds.add("from %s h", TranB2H.class.getSimpleName());
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_",
                TranB2B.class.getSimpleName());
        ds.add("where h.CorpNo_='%s'", handle.getCorpNo());
        // For a past book month the date is bounded on both ends. For the current month only the
        // lower bound applies, so documents dated after getDateTo are still read.
        if (!handle.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.TBDate_ between '%s' and '%s'", handle.getDateFrom(), handle.getDateTo());
        } else {
            ds.add("and h.TBDate_ >= '%s'", handle.getDateFrom());
        }
        // The part filter is added only for a non-empty part code; otherwise every part of the
        // corporation is read.
        if (handle.getPartCode() != null && !"".equals(handle.getPartCode()))
            ds.add("and b.PartCode_='%s' ", handle.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // 单头与单身的Final值不一致时报错
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                // The SQL text is logged before the throw, and the exception stops all remaining
                // rows.
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }

            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");
            String tb = ds.getString("TB_");
            String bcNo = ds.getString("BCNo_");

            // This order adjustment runs before the header final check, so matching AG or LG lines
            // count even when the header is not final. The quantity is negated, e.g. Num_ 5 gives
            // ordNum -5.
            if (TBType.AG.name().equals(tb) || TBType.LG.name().equals(tb)) {
                int status = ds.getInt("Status_");
                if ((status == 0 || status == 2) && (bcNo == null || "".equals(bcNo))) {
                    // 未完成订货数量减去退货数量
                    MrpNumStockData bo = new MrpNumStockData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setCwCode(cwCode);
                    bo.setPartCode(partCode);
                    bo.setOrdNum(num * -1);
                    list.add(bo);
                }
            }

            // 单头未生效则跳过
            if (!ds.getBoolean("HFinal"))
                continue;

            // AG and AI lines raise stock by Num_ and record it as return quantity, with
            // OriAmount_ as return amount, e.g. Num_ 3 gives stock +3.
            if (TBType.AG.name().equals(tb) || TBType.AI.name().equals(tb)) {
                // 记录商品退货信息：库存、退货数量与退货金额
                StockData bo = new StockData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setCwCode(cwCode);
                bo.setPartCode(partCode);
                bo.setStock(num);
                bo.setOutRetNum(num);
                bo.setOutRetAmount(ds.getDouble("OriAmount_"));
                list.add(bo);
            }

            // BE lines lower stock and record an outgoing quantity and amount, e.g. Num_ 4 gives
            // stock -4 and outNum 4. A type matching none of the branches adds only the possible
            // order adjustment.
            if (TBType.BE.name().equals(tb)) {
                // 记录商品销售信息
                StockData bo = new StockData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setCwCode(cwCode);
                bo.setPartCode(partCode);
                bo.setStock(num * -1);
                bo.setOutNum(num);
                bo.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(bo);
            }
        }
        // Reached only after every row passed the check. An exception above leaves ds uncleared.
        ds.clear();
    }
}
