/*
 * Book source for entrusted outbound documents: each finalized line subtracts its quantity from
 * isCsm stock. open first loads two lookup maps, then queries outbound_entrust_h joined with
 * outbound_entrust_b for the book's corporation, date window and optional part code. output uses
 * the maps to pick the warehouse each line is charged to.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import java.util.Map;

import site.obvoro.common.stock.bo.StockData;

/* 委托出仓 */
public class TranSourceBQ implements IBookSource {
    private MysqlQuery ds;
    /**
     * Maps a part code to that part's entrust code, taken from PartInfo rows whose Code_ equals
     * GroupNo_.
     */
    private Map<String, String> parts;
    /**
     * Maps an entrust code to its default csm_cw_code_ warehouse, from rows where default_=1.
     */
    private Map<String, String> cwMap;

    @Override
    public void open(IBookManage book) {
        // Both maps load only on the first open and stay on this instance, so a later open reuses
        // them even when the book is for a different corporation.
        if (cwMap == null) {
            MysqlQuery tmp = new MysqlQuery(book);
            tmp.add("select csm_cw_code_,entrust_code_ from %s", "t_cw_entrust_list");
            tmp.add("where corp_no_='%s' and default_=1", book.getCorpNo());
            tmp.open();
            cwMap = tmp.toMap("entrust_code_", "csm_cw_code_");
        }
        if (parts == null) {
            MysqlQuery tmp = new MysqlQuery(book);
            tmp.add("select Code_,EntrustCode_ from %s", "PartInfo");
            tmp.add("where CorpNo_='%s' and Code_=GroupNo_", book.getCorpNo());
            tmp.open();
            parts = tmp.toMap("Code_", "EntrustCode_");
        }

        ds = new MysqlQuery(book);
        ds.setMaximum(-1);
        ds.add("select h.status_,h.tb_date_,h.tb_no_,b.part_code_,b.csm_cw_code_,b.num_,b.amount_,");
        ds.add("h.final_ as HFinal,b.final_ as BFinal,h.entrust_code_ from %s h", "outbound_entrust_h");
        ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "outbound_entrust_b");
        ds.add("where h.corp_no_='%s'", book.getCorpNo());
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
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal"))
                throw new DataValidateException("单头与单身Final值不同步");

            String partCode = ds.getString("part_code_");
            String customerEntrust = ds.getString("entrust_code_");
            String cwCode = ds.getString("csm_cw_code_");
            double upnum = ds.getDouble("num_");
            if (!ds.getBoolean("HFinal"))
                continue;
            // When the header's entrust code differs from the part's own entrust code, the line is
            // charged to the default warehouse of the header's entrust code instead of
            // csm_cw_code_. This includes parts missing from the map. The warehouse is null when
            // no default row exists.
            String partEt = parts.get(partCode);
            if (!customerEntrust.equals(partEt))
                cwCode = cwMap.get(customerEntrust);
            StockData stock = new StockData();
            stock.setIsCsm(true);
            stock.setDate(ds.getDatetime("tb_date_"));
            stock.setPartCode(partCode);
            stock.setCwCode(cwCode);
            // The quantity is negated: a line of 4 lowers stock by 4.
            stock.setStock(-upnum);
            bl.add(stock);
        }
        ds.clear();
    }
}
