/*
 * Converts finalized C2 documents of type AE or BR into consumer stock entries for the book's
 * company and period. open builds the header/body join with a date filter and an optional part
 * filter and keeps it in ds. output reads each row, fails on a header/body Final mismatch and
 * skips rows that are not final. For AE it adds one StockData that raises stock as an adjustment,
 * for BR one that lowers stock, and any other document type yields nothing. output expects open to
 * have run first and empties the query at the end.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.TBType;
import site.obvoro.common.stock.bo.StockData;

public class TranSourceIO implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranSourceIO.class);
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        // The book manager serves as the handle for both the company number and the query
        // connection.
        IHandle handle = manage;
        String corpNo = handle.getCorpNo();

        this.ds = new MysqlQuery(handle);
        this.ds.setMaximum(-1);
        this.ds.add("select h.TB_,h.TBDate_,h.DeptCode_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,b.OrdNo_,");
        this.ds.add("h.Status_,h.Final_ as HFinal,b.Final_ as BFinal,h.Status_,b.ProductCode_,b.MakeNum_,b.TakeNum_,b.MLFinish_");
        this.ds.add("from %s h", "TranC2H");
        this.ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        this.ds.add("where h.CorpNo_='%s'", corpNo);

        // Outside the current month the dates are bounded by dateFrom and dateTo; inside it only
        // dateFrom applies, so later-dated documents are included.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            this.ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            this.ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        }
        // A null or empty part code leaves every part in.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            this.ds.add("and b.PartCode_='%s' ", manage.getPartCode());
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
            String tb = this.ds.getString("TB_");
            String partCode = this.ds.getString("PartCode_");
            String cwCode = this.ds.getString("CWCode_");
            double num = this.ds.getDouble("Num_");
            // The fields above are read first, but a non-final row still contributes nothing.
            if (!this.ds.getBoolean("HFinal"))
                continue;

            if (TBType.AE.name().equals(tb)) {
                // AE 单：动态库存加上此单数量
                StockData data = new StockData();
                data.setIsCsm(true);
                data.setDate(this.ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                // For num 3 and OriAmount_ 60, stock rises by 3 with adjuNum 3 and adjuAmount 60.
                data.setStock(num);
                data.setAdjuNum(num);// 调整数量
                data.setAdjuAmount(this.ds.getDouble("OriAmount_"));// 调整金额
                list.add(data);
            } else if (TBType.BR.name().equals(tb)) {
                // BR 单：动态库存减少此单数量
                StockData data = new StockData();
                data.setIsCsm(true);
                data.setDate(this.ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                // Stock is stored negated while brNum and brAmount stay positive: num 3 gives
                // stock -3 and brNum 3.
                data.setStock(num * -1);
                data.setBrNum(num);
                data.setBrAmount(this.ds.getDouble("OriAmount_"));
                list.add(data);
            }
        }
        // Empties the rows once every one has been turned into entries.
        this.ds.clear();
    }
}
