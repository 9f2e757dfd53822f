/*
 * Feeds inbound documents into the stock book in two ways: pending lines raise planned purchase
 * quantity, and finalized lines raise stock. open runs the inbound header/body join for the
 * company and period, optionally narrowed to one part. output checks that each row's header and
 * body Final flags agree. It emits an MrpNumStockData when the document is unaudited and unlinked,
 * and a StockData when it is final. The two checks are independent, so a single row may produce
 * both entries or neither.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

/**
 * 入库单
 */
public class TranSourceIS implements IBookSource {

    private static final Logger log = LoggerFactory.getLogger(TranSourceIS.class);
    /**
     * Set by open and consumed by output, so output must be called after open.
     */
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        this.ds = new MysqlQuery(manage);
        this.ds.setMaximum(-1);
        this.ds.add("select h.status_,h.tb_,h.tb_date_,h.tb_no_,b.part_code_,b.cw_code_,b.num_,b.amount_,b.iw_no_,");
        this.ds.add("h.final_ as HFinal,b.final_ as BFinal from %s h", "inbound_h");
        this.ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_b");
        this.ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // A past book month is bounded by dateFrom and dateTo; the current month uses only
        // dateFrom.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            this.ds.add("and h.tb_date_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            this.ds.add("and h.tb_date_ >= '%s'", manage.getDateFrom());
        }
        // Without a part code all parts are read.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            this.ds.add("and b.part_code_='%s' ", manage.getPartCode());
        }
        this.ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (this.ds.fetch()) {

            // 检查是否不同步
            if (this.ds.getBoolean("HFinal") != this.ds.getBoolean("BFinal")) {
                log.warn("source error: {}", this.ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            String partCode = this.ds.getString("part_code_");
            String cwCode = this.ds.getString("cw_code_");
            double num = this.ds.getDouble("num_");
            String iwNo = this.ds.getString("iw_no_");

            // 未审核且无 iw_no_ 的单身：计入动态采购数量
            if (this.ds.getInt("status_") == 0 && (iwNo == null || "".equals(iwNo))) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(this.ds.getDatetime("tb_date_"));
                data.setPartCode(partCode);
                data.setCwCode(cwCode);
                data.setPurNum(num);
                list.add(data);
            }

            // 已审核的单身：计入库存
            if (!this.ds.getBoolean("HFinal"))
                continue;
            StockData data = new StockData();
            data.setDate(this.ds.getDatetime("tb_date_"));
            data.setCwCode(cwCode);
            data.setPartCode(partCode);
            // The quantity is positive both as stock and as inNum, with amount_ as the in amount.
            data.setStock(num);
            data.setInNum(num);
            data.setInAmount(this.ds.getDouble("amount_"));
            list.add(data);
        }
        // Empties the rows after all have been emitted.
        this.ds.clear();
    }

}
