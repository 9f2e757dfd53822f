/*
 * Turns finalized store-transfer lines for the book's company and period into stock entries, two
 * per line. open runs a header/body join, filtered by date and optionally by part, and keeps the
 * result in ds. output then walks those rows, rejects any row whose header and body Final flags
 * disagree, skips rows that are not final, and adds one entry leaving the source store and one
 * entering the target store. output must come after open, and it empties the query when it is
 * done.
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

import site.obvoro.common.stock.bo.StockData;

/**
 * 仓库调拨
 */
public class TranSourceIH implements IBookSource {

    private static final Logger log = LoggerFactory.getLogger(TranSourceIH.class);
    /**
     * Holds the join result built in open; output reads it row by row and then clears it.
     */
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        this.ds = new MysqlQuery(manage);
        this.ds.setMaximum(-1);
        this.ds.add("select h.tb_,h.tb_date_,h.tb_no_,h.src_code_,h.tar_code_,b.src_store_,b.tar_store_,b.num_,");
        this.ds.add("b.group_no_ as part_code_,b.ori_amount_,");
        this.ds.add("h.final_ as HFinal,b.final_ as BFinal from %s h", "group_trans_h");
        this.ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "group_trans_b");
        this.ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // When the book month is a past month, the dates are bounded at both ends. In the current
        // month only the start is bounded, so transfers dated later are also picked up.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            this.ds.add("and h.tb_date_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            this.ds.add("and h.tb_date_ >= '%s'", manage.getDateFrom());
        }
        // A null or empty part code means every part is read.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            this.ds.add("and b.group_no_='%s' ", manage.getPartCode());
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
            if (!this.ds.getBoolean("HFinal"))
                continue;
            String partCode = this.ds.getString("part_code_");
            String srcCWCode = this.ds.getString("src_store_");
            String tarCWCode = this.ds.getString("tar_store_");
            double num = this.ds.getDouble("num_");

            // 出方库存
            StockData srcData = new StockData();
            srcData.setIsCsm(true);
            srcData.setDate(this.ds.getDatetime("tb_date_"));
            srcData.setPartCode(partCode);
            srcData.setCwCode(srcCWCode);
            // For a line of 5, the source store gets stock -5 and the target store +5, so the
            // total across stores is unchanged; both entries carry borrowNum 5.
            srcData.setStock(-num);
            srcData.setBorrowNum(num);
            list.add(srcData);

            // 入方库存
            StockData tarData = new StockData();
            tarData.setIsCsm(true);
            tarData.setDate(this.ds.getDatetime("tb_date_"));
            tarData.setPartCode(partCode);
            tarData.setCwCode(tarCWCode);
            tarData.setStock(num);
            tarData.setBorrowNum(num);
            list.add(tarData);
        }
        this.ds.clear();
    }

}
