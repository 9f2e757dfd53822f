/*
 * Turns confirmed entrusted-inbound lines into stock entries. open selects header and body rows
 * for the corporation, limited by the book-month date rules and an optional part code. output
 * checks that header and body Final_ agree and skips unconfirmed lines. For each remaining line it
 * emits an entry flagged with setIsCsm(true) that carries only the date, the warehouse
 * csm_cw_code_, the part and the quantity as stock.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.stock.bo.StockData;

public class TranSourceAQ implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        // 委托入库单据
        ds.add("select h.status_,h.tb_date_,h.tb_no_,b.part_code_,b.csm_cw_code_,b.num_,b.amount_,");
        ds.add("h.final_ as HFinal,b.final_ as BFinal from %s h", "inbound_entrust_h");
        ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_entrust_b");
        ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // Past months use a closed date range, while the current month takes every document from
        // the start date onward.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and h.tb_date_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and h.tb_date_ >= '%s'", manage.getDateFrom());
        }
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            ds.add("and b.part_code_='%s' ", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws Exception {
        while (ds.fetch()) {
            // A header and body that disagree on Final_ abort the output before any further lines
            // are read.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal"))
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            // 商品编号
            String partCode = ds.getString("part_code_");
            // 仓别
            String cwCode = ds.getString("csm_cw_code_");
            // 数量
            double num = ds.getDouble("num_");

            if (!ds.getBoolean("HFinal")) {
                continue;
            }

            // 总账累积
            StockData data = new StockData();
            // Only the quantity is set on this entry; the other quantity and amount fields are
            // left unset.
            data.setIsCsm(true);

            data.setDate(ds.getDatetime("tb_date_"));
            data.setCwCode(cwCode);
            data.setPartCode(partCode);
            data.setStock(num); // 库存数量
            list.add(data);
        }
        ds.clear();
    }
}
