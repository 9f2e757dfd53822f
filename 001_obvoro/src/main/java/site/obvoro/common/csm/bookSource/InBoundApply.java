/*
 * Book source that turns inbound application lines into MrpNumStockData entries carrying PurNum.
 * open must run first: it builds and opens a query joining the header and body tables for the
 * book's corporation, date window and optional part code. output then walks those rows, rejects
 * any row whose header and body final flags differ, adds entries for IW documents, and clears the
 * query.
 */
package site.obvoro.common.csm.bookSource;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.TBType;
import site.obvoro.common.stock.bo.MrpNumStockData;

@LastModified(main = "王五", name = "王五", date = "2024-01-31")
public class InBoundApply implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(InBoundApply.class);
    private MysqlQuery ds;

    @Override
    public void open(IBookManage book) {
        // 获取入仓申请数据
        ds = new MysqlQuery(book);
        ds.add("select h.tb_date_ as TBDate_,b.part_code_ as PartCode_,b.num_ as Num_,b.in_num_ as InNum_,h.tb_ as TB_,");
        ds.add("b.cw_code_ as CWCode_,b.finish_ as Finish_,h.status_ as Status_,h.final_ as HFinal,b.final_ as BFinal");
        ds.add("from %s h", "inbound_apply_h");
        ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_apply_b");
        // For a past book month the dates are bounded on both ends. For the current month the
        // query takes every document from getDateFrom onward, with no upper date limit.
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
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.json());
                throw new DataValidateException("单头与单身Final值不同步");
            }

            // 登记入仓待办
            if (TBType.IW.name().equals(ds.getString("TB_")) && ds.getInt("Status_") == 0) {
                // An IW row whose header status is 0 contributes its full Num_ as PurNum.
                MrpNumStockData stock = new MrpNumStockData();
                stock.setDate(ds.getDatetime("TBDate_"));
                stock.setPartCode(ds.getString("PartCode_"));
                stock.setCwCode(ds.getString("CWCode_"));
                stock.setPurNum(ds.getDouble("Num_"));
                bl.add(stock);
            }

            // This check is independent of the one above, so one row can add two entries. A
            // finalized IW line that is not finished adds the remainder still to come in: Num_ 10
            // with InNum_ 4 gives 6.
            if (ds.getBoolean("HFinal") && TBType.IW.name().equals(ds.getString("TB_")) && ds.getInt("Finish_") == 0) {
                MrpNumStockData stock = new MrpNumStockData();
                stock.setDate(ds.getDatetime("TBDate_"));
                stock.setPartCode(ds.getString("PartCode_"));
                stock.setCwCode(ds.getString("CWCode_"));
                stock.setPurNum(ds.getDouble("Num_") - ds.getDouble("InNum_"));
                bl.add(stock);
            }
        }
        // Releases the fetched rows; after this, output finds nothing until open runs again.
        ds.clear();
    }

}
