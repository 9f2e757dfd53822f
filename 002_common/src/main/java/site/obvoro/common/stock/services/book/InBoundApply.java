/*
 * Reads entrusted inbound application lines for the book period and turns them into MRP purchase
 * quantities. open joins each application header with its body lines for the company, limited to
 * one part when a part code is set. output walks those rows once, adds a MrpNumStockData entry for
 * each pending case, then clears the rows, so open has to run before each output.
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

@LastModified(main = "王小明", name = "王小明", date = "2024-01-31")
public class InBoundApply implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(InBoundApply.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        ds = new MysqlQuery(manage);
        ds.add("select h.tb_date_ as TBDate_,b.part_code_ as PartCode_,b.num_ as Num_,b.in_num_ as InNum_,h.tb_ as TB_,");
        ds.add("b.cw_code_ as CWCode_,b.finish_ as Finish_,h.status_ as Status_,h.final_ as HFinal,b.final_ as BFinal");
        ds.add("from %s h", "inbound_apply_h");
        ds.add("inner join %s b on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_apply_b");
        ds.add("where h.corp_no_='%s'", manage.getCorpNo());
        // A past month is bounded by its date range. The current month has no upper bound, so
        // later-dated applications are also read.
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
            // Header and body final flags must agree; a mismatch logs the row and stops the run.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.json());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            // 获取状态为 0 的入库申请
            if (TBType.IW.name().equals(ds.getString("TB_")) && ds.getInt("Status_") == 0) {
                // An IW application still in status 0 counts its full Num_ as incoming purchase
                // quantity.
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(ds.getString("PartCode_"));
                data.setCwCode(ds.getString("CWCode_"));
                data.setPurNum(ds.getDouble("Num_"));
                list.add(data);
            }
            // 获取未入库完成的入库申请
            if (ds.getBoolean("HFinal") && TBType.IW.name().equals(ds.getString("TB_"))
                    && ds.getInt("Finish_") == 0) {
                // A final IW application whose line is not finished counts only what is still to
                // come in; for example, Num_ 10 with InNum_ 4 adds 6. The two checks are
                // independent, so a row that meets both adds two entries.
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(ds.getString("PartCode_"));
                data.setCwCode(ds.getString("CWCode_"));
                data.setPurNum(ds.getDouble("Num_") - ds.getDouble("InNum_"));
                list.add(data);
            }
        }
        ds.clear();
    }
}
