/*
 * Collects MRP quantities for entrusted stock during a book run and writes them onto the
 * t_entrust_partstock rows, but only when the book month is the current month. ready prepares the
 * buffer and limits how far back a batch run may go. enroll sums purchase, order and surplus
 * quantities per part code into dsBuff. reset loads the stored rows and overwrites or zeroes them
 * from that buffer, and save posts them with avai_stock_ recomputed. The calls depend on that
 * order: reset reads the buffer that enroll filled, and save writes the query that reset opened.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.bo.MrpNumStockData;

public class CsmMrpNumStockBook implements IResetBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    // 数据缓冲区
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * The company's warehouse list is loaded on the first lookup and reused by every later enroll
     * call.
     */
    private MysqlQuery dsCWList;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
    }

    @Override
    public void ready() throws WorkingException {
        // The buffer is made only once, so a second ready call keeps the rows already enrolled and
        // skips the month check.
        if (dsBuff == null) {
            dsBuff = new DataSet();
            if (manage.isBatchMode()) {
                // A run that starts at the initial month is allowed without the age check.
                if (manage.getBookMonth().equals(manage.getInitMonth())) {
                    return;
                }
                String beginMonth = manage.getBookMonth();
                String month = new Datetime().inc(Datetime.DateType.Month, -6).getYearMonth();
                // Both values are year-month strings read as integers, with the year digits
                // leading, so a plain numeric comparison orders them. A book month earlier than
                // six months back stops the run.
                if (Integer.parseInt(beginMonth) < Integer.parseInt(month)) {
                    throw new WorkingException(Lang.as("仅允许回算半年内的 MRP参量"));
                }
            }
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (!(bookData instanceof MrpNumStockData)) {
            return false;
        }
        MrpNumStockData data = (MrpNumStockData) bookData;
        // Virtual parts are skipped by returning false, so nothing is buffered for them.
        if (virtualProduct.IsVirtual(data.getPartCode())) {
            return false;
        }
        DataRow cw = getCWData(data.getCwCode());
        if (cw == null) {
            throw new DataValidateException(String.format(Lang.as("仓别 %s 不存在！"), data.getCwCode()));
        }
        // Only warehouses whose repaired_cw_ is 0 or 4 count toward MRP quantities. Any other
        // value is ignored rather than treated as an error.
        if (cw.getInt("repaired_cw_") != 0 && cw.getInt("repaired_cw_") != 4) {
            return false;
        }
        // There is one buffer row per part code, so quantities from several warehouses of the same
        // part add up. For example, purchase 5 in one warehouse and 3 in another give pur_num_ 8.
        if (!dsBuff.locate("code_", data.getPartCode())) {
            dsBuff.append();
            dsBuff.setValue("code_", data.getPartCode());
        }
        dsBuff.setValue("pur_num_", dsBuff.getDouble("pur_num_") + data.getPurNum());
        dsBuff.setValue("ord_num_", dsBuff.getDouble("ord_num_") + data.getOrdNum());
        dsBuff.setValue("surplus_", dsBuff.getDouble("surplus_") + data.getSurNum());
        return true;
    }

    @Override
    public void reset() throws DataException {
        // Outside the current month nothing is reset, and save skips the same months, so dsBook
        // stays null there.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }

        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "t_entrust_partstock");
        dsBook.add("where corp_no_='%s'", manage.getCorpNo());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and code_='%s' ", manage.getPartCode());
        }
        dsBook.open();

        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "code_");
        // As the branches use them, src stands for the stored row and tar for the buffer row. A
        // stored part with no enrolled data has its three quantities zeroed, and an enrolled part
        // with no stored row aborts the run. When both exist, the buffer totals replace the old
        // values.
        sync.execute((src, tar) -> {
            if (tar == null) {
                dsBook.edit();
                dsBook.setValue("pur_num_", 0);
                dsBook.setValue("ord_num_", 0);
                dsBook.setValue("surplus_", 0);
            } else if (src == null) {
                throw new PartNotFindException(dsBuff.getString("code_"));
            } else {
                dsBook.edit();
                dsBook.setValue("pur_num_", dsBuff.getDouble("pur_num_"));
                dsBook.setValue("ord_num_", dsBuff.getDouble("ord_num_"));
                dsBook.setValue("surplus_", dsBuff.getDouble("surplus_"));
            }
        });
    }

    @Override
    public void save() {
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                // avai_stock_ is derived just before each row is posted; for example, stock_ 50
                // and surplus_ 12 give 38.
                dsBook.onBeforePost(ds -> {
                    double avaiStock = ds.getDouble("stock_") - ds.getDouble("surplus_");
                    ds.setValue("avai_stock_", avaiStock);
                });
                dsBook.save();
            }
            // The rows are cleared after saving, and also in preview mode, where nothing is
            // written.
            dsBook.clear();
        }
    }

    private DataRow getCWData(String cwCode) {
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select csm_cw_code_,stock_state_,used_,repaired_cw_ from %s ", "t_cw_entrust_list");
            dsCWList.add("where corp_no_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        return dsCWList.lookup("csm_cw_code_", cwCode);
    }
}
