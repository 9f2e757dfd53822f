/*
 * Book source for entrusted inbound documents: each finalized line adds its quantity as isCsm
 * stock to the line's csm_cw_code_ warehouse. open queries inbound_entrust_h joined with
 * inbound_entrust_b for the book's corporation, date window and optional part code. output must
 * follow open, and it clears the query when done.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.stock.bo.StockData;

/**
 * 委托入仓单
 */
public class TranSourceAQ implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        ds = new MysqlQuery(book);
        ds.setMaximum(-1);
        ds.add("select h.status_,h.tb_date_,h.tb_no_,b.part_code_,b.csm_cw_code_,b.num_,b.amount_,");
        ds.add("h.final_ as HFinal,b.final_ as BFinal from %s h", "inbound_entrust_h");
        ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_entrust_b");
        ds.add("where h.corp_no_='%s'", book.getCorpNo());
        // Past months use a closed date range; the current month has no upper date limit.
        if (!book.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.tb_date_ between '%s' and '%s'", book.getDateFrom(), book.getDateTo());
        else
            ds.add("and h.tb_date_ >= '%s'", book.getDateFrom());
        if (book.getPartCode() != null && !"".equals(book.getPartCode()))
            ds.add("and b.part_code_='%s' ", book.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList bl) throws Exception {
        while (ds.fetch()) {
            // The final-flag check runs before the skip of non-final lines, so an unfinalized line
            // with mismatched flags still aborts the output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal"))
                throw new DataValidateException("单头与单身Final值不同步");

            String partCode = ds.getString("part_code_");
            String cwCode = ds.getString("csm_cw_code_");
            double upnum = ds.getDouble("num_");
            if (!ds.getBoolean("HFinal"))
                continue;
            StockData stock = new StockData();
            stock.setIsCsm(true);
            stock.setDate(ds.getDatetime("tb_date_"));
            stock.setCwCode(cwCode);
            stock.setPartCode(partCode);
            // The quantity is positive: an inbound line of 4 raises stock by 4.
            stock.setStock(upnum);
            bl.add(stock);
        }
        ds.clear();
    }
}
