/*
 * Turns outbound application lines into in-transit quantities for the stock book. open joins each
 * body line to its header for this corporation's book period. output emits one MrpNumStockData for
 * each confirmed, unfinished line of the OW bill type, then clears the loaded rows.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.stock.bo.MrpNumStockData;

/**
 * 出库申请单
 */
@LastModified(main = "陈七", name = "陈七", date = "2024-01-31")
public class OutBoundApply implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(OutBoundApply.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        ds.setMaximum(-1);
        ds.add("select h.tb_date_ as TBDate_,h.tb_ as TB_,b.part_code_ as PartCode_,b.finish_ as Finish_,");
        ds.add("b.num_ as Num_,b.out_num_ as OutNum_,b.cw_code_ as CWCode_,h.final_ as HFinal,b.final_ as BFinal");
        ds.add("from %s b", "outbound_apply_b");
        ds.add("inner join %s h on b.corp_no_=h.corp_no_ and b.tb_no_=h.tb_no_", "outbound_apply_h");
        ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // Past months use their full date range; the current month keeps every line from its start
        // date onward.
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
            // The header and body confirmation flags must agree; a mismatch logs the row and
            // aborts the whole output.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.json());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            // Unconfirmed applications and bill types other than OW contribute nothing.
            if (!ds.getBoolean("HFinal")) {
                continue;
            }
            if (!TBType.OW.name().equals(ds.getString("TB_"))) {
                continue;
            }
            // 未结案才记入在途订单
            if (ds.getInt("Finish_") == 0) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(ds.getString("PartCode_"));
                data.setCwCode(ds.getString("CWCode_"));
                // The in-transit amount is ordered minus shipped, e.g. Num_ 10 and OutNum_ 4 give
                // 6. A fully shipped line gives 0 and is dropped, while a negative result is kept.
                data.setOrdNum(ds.getDouble("Num_") - ds.getDouble("OutNum_"));
                if (data.getOrdNum() != 0) {
                    list.add(data);
                }
            }
        }
        // Rows are released after the walk, so output cannot be repeated without calling open
        // again.
        ds.clear();
    }
}
