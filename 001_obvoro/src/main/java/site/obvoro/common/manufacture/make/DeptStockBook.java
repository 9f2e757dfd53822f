/*
 * Rebuilds one month of per-department part stock in the DeptStock table. The expected order is
 * init, then ready, then enroll, then reset and save. enroll sums each DeptStockData movement into
 * an in-memory buffer keyed by part and department. reset loads the month's rows and zeroes their
 * totals, carries the previous month's closing Stock_ in as Init_ and Stock_, then merges the
 * buffered totals. save writes the rows unless the run is a preview. ready must run before enroll,
 * or dsBuff is still null.
 */
package site.obvoro.common.manufacture.make;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;

public class DeptStockBook extends Handle implements IResetBook {
    private IBookManage manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    public void ready() {
        dsBuff = new DataSet();
        if (!manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        if (!(dataItem instanceof DeptStockData)) {
            return false;
        }
        DeptStockData data = (DeptStockData) dataItem;
        // Movements for the same part and department fold into one buffer row, so duplicates add
        // up instead of creating rows.
        if (!dsBuff.locate("PartCode_;DeptCode_", data.getPartCode(), data.getDeptCode())) {
            dsBuff.append();
            dsBuff.setValue("PartCode_", data.getPartCode());
            dsBuff.setValue("DeptCode_", data.getDeptCode());
        }
        // A virtual entry only registers the key, so the month gets a row for it with unchanged
        // stock and no added quantities.
        if (!virtual) {
            write(dsBuff, data);
        }
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        // 读取目标数据
        dsBook.add("select * from %s", "DeptStock");
        dsBook.add("where CorpNo_='%s'", getCorpNo());
        dsBook.add("and YM_='%s'", manage.getBookMonth());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and PartCode_='%s' ", manage.getPartCode());
        }
        dsBook.open();
        // Every total is zeroed before recomputing, so running reset twice rebuilds the figures
        // instead of adding to old totals.
        dsBook.first();
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("Init_", 0);
            dsBook.setValue("InNum_", 0);
            dsBook.setValue("OutNum_", 0);
            dsBook.setValue("SrcapNum_", 0);
            dsBook.setValue("Stock_", 0);
        }
        SyncDataSet sync;
        // In the initial month there is no carry-over, so Init_ stays 0 and stock starts from this
        // month's movements alone.
        if (!manage.getBookMonth().equals(manage.getInitMonth())) {
            MysqlQuery dsInit = new MysqlQuery(this);
            dsInit.setMaximum(-1);
            String lastMonth = manage.getDateFrom().getYearMonth();
            // Replaces the value computed on the line before, so the previous month is always the
            // month before dateFrom.
            lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select * from %s", "DeptStock");
            dsInit.add("where CorpNo_='%s' and YM_='%s'", getCorpNo(), lastMonth);
            if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
                dsInit.add("and PartCode_='%s' ", manage.getPartCode());
            }
            dsInit.open();
            sync = new SyncDataSet(dsBook, dsInit, "PartCode_;DeptCode_");
            // By the branches, a null src means the key has no row this month yet and gets one. A
            // non-null tar means it exists in both sets and is overwritten. Keys found only this
            // month keep zero Init_ and Stock_.
            sync.execute((src, tar) -> {
                if (src == null) {
                    dsBook.append();
                    dsBook.setValue("CorpNo_", getCorpNo());
                    dsBook.setValue("YM_", manage.getBookMonth());
                    dsBook.setValue("PartCode_", dsInit.getString("PartCode_"));
                    dsBook.setValue("DeptCode_", dsInit.getString("DeptCode_"));
                    dsBook.setValue("Init_", dsInit.getDouble("Stock_"));
                    dsBook.setValue("Stock_", dsInit.getDouble("Stock_"));
                } else if (tar != null) {
                    dsBook.edit();
                    dsBook.setValue("Init_", dsInit.getDouble("Stock_"));
                    dsBook.setValue("Stock_", dsInit.getDouble("Stock_"));
                }
                dsBook.setValue("UpdateDate_", new Datetime());
            });
        }
        // Must run after the carry-over, so that write adds this month's movement on top of the
        // previous closing balance.
        sync = new SyncDataSet(dsBook, dsBuff, "PartCode_;DeptCode_");
        sync.execute((src, tar) -> {
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("PartCode_", dsBuff.getString("PartCode_"));
                dsBook.setValue("DeptCode_", dsBuff.getString("DeptCode_"));
                write(dsBook, dsBuff);
            } else if (tar != null) {
                dsBook.edit();
                write(dsBook, dsBuff);
            }
            dsBook.setValue("UpdateDate_", new Datetime());
        });
    }

    /**
     * Does nothing if reset never ran. In preview mode the rebuilt rows are dropped but still
     * cleared.
     */
    public void save() {
        if (dsBook == null) {
            return;
        }
        if (!manage.isPreviewUpdate()) {
            dsBook.save();
        }
        dsBook.clear();
    }

    /**
     * Adds one movement to the buffer row; Stock_ is not touched here and is derived only when
     * merging into the book.
     */
    private void write(DataSet dsBuff, DeptStockData data) {
        dsBuff.setValue("SrcapNum_", dsBuff.getDouble("SrcapNum_") + data.getSrcapNum());
        dsBuff.setValue("InNum_", dsBuff.getDouble("InNum_") + data.getInNum());
        dsBuff.setValue("OutNum_", dsBuff.getDouble("OutNum_") + data.getOutNum());
    }

    /**
     * Stock_ uses the row's InNum_ and OutNum_ after the addition, so this assumes exactly one
     * call per zeroed row. Example: carried stock 10, buffered in 5 and out 3 gives InNum_ 5,
     * OutNum_ 3 and Stock_ 12. Scrap is recorded but never subtracted.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("InNum_", dsBook.getDouble("InNum_") + dsBuff.getDouble("InNum_"));
        dsBook.setValue("OutNum_", dsBook.getDouble("OutNum_") + dsBuff.getDouble("OutNum_"));
        dsBook.setValue("SrcapNum_", dsBook.getDouble("SrcapNum_") + dsBuff.getDouble("SrcapNum_"));
        dsBook.setValue("Stock_", dsBook.getDouble("Stock_") + dsBook.getDouble("InNum_") - dsBook.getDouble("OutNum_"));
    }
}
