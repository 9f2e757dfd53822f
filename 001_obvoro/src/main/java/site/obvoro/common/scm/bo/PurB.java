/*
 * Reads purchase order lines joined with their headers for the book's company and date window, and
 * turns them into MRP quantity records for ordered or still-undelivered goods. open builds and
 * runs the query into ds, and output must be called after it: output walks the rows, checks that
 * header and line agree, emits records into the book list and then clears the query.
 */
package site.obvoro.common.scm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.bo.MrpNumStockData;

@LastModified(main = "张伟", name = "张伟", date = "2024-04-02")
public class PurB implements IBookSource {
    /**
     * Shared between open and output; it holds rows only from open until the clear at the end of
     * output.
     */
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        //商品未清
        IHandle handle = book;
        ds = new MysqlQuery(handle);
        ds.add("select h.TBDate_,h.MakeToDA_,b.PartCode_,b.Num_,b.InNum_,b.CWCode_,b.Finish_,h.Status_,");
        ds.add("h.Final_ as HFinal,b.Final_ as BFinal,h.TB_");
        ds.add("from %s h", "PurH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        ds.add("where h.CorpNo_='%s'", handle.getCorpNo());
        // For a past book month the dates are bounded on both sides; for the current month only
        // the start date is applied, so documents dated later in the month are included.
        if (!book.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s'", book.getDateFrom(), book.getDateTo());//历史月统计
        else
            ds.add("and h.TBDate_ >= '%s'", book.getDateFrom());//最新月统计
        // The part filter is added only when the book names a non-empty part code; otherwise every
        // part is read.
        if (book.getPartCode() != null && !"".equals(book.getPartCode()))
            ds.add("and b.PartCode_='%s' ", book.getPartCode());
        //除 222019 帐套外，其他帐套仅取采购订单(DA)
        if (!"222019".equals(handle.getCorpNo()))
            ds.add("and h.TB_='DA'");
        ds.open();
    }

    @Override
    public void output(BookDataList items) throws DataValidateException {
        // * 未交量
        while (ds.fetch()) {
            // A header and line whose Final flags differ stop the whole pass: the SQL is logged
            // and the exception aborts output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }
            // DA lines always count; DB lines count only when the header's MakeToDA_ flag is set,
            // and every other type is skipped.
            boolean isCalculate = ds.getString("TB_").equals(TBType.DA.name()) ||
                    (ds.getString("TB_").equals(TBType.DB.name()) && ds.getBoolean("MakeToDA_"));
            //保存状态且在计算范围内
            int status = ds.getInt("Status_");
            // Status 0 or 2 emits the full ordered quantity Num_.
            if ((status == 0 || status == 2) && isCalculate) {
                MrpNumStockData bo = new MrpNumStockData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setPartCode(ds.getString("PartCode_"));
                bo.setCwCode(ds.getString("CWCode_"));
                bo.setPurNum(ds.getDouble("Num_"));//订购数量
                items.add(bo);
            }
            //过账状态且未完成
            if (ds.getBoolean("HFinal") && ds.getInt("Finish_") == 0 && isCalculate) {
                MrpNumStockData bo = new MrpNumStockData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setPartCode(ds.getString("PartCode_"));
                bo.setCwCode(ds.getString("CWCode_"));
                // Undelivered quantity is ordered minus received, e.g. Num_ 100 and InNum_ 30 give
                // 70. A row that matches both this branch and the status branch above contributes
                // two records.
                bo.setPurNum(ds.getDouble("Num_") - ds.getDouble("InNum_"));//未交
                items.add(bo);
            }
        }
        ds.clear();
    }

    private static final Logger log = LoggerFactory.getLogger(PurB.class);

}
