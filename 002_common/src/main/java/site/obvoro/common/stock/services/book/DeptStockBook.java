/*
 * Keeps a monthly department stock ledger in DeptStock, with one row per part and department for
 * the book month. enroll sums scrap, inbound and outbound quantities per part and department into
 * dsBuff. reset zeroes the stored month's rows, carries the previous month's closing Stock_ in as
 * opening stock, and then adds the buffered movements; save writes the result. reset depends on
 * ready having made the buffer and on enroll having filled it.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IResetBook;

import site.obvoro.common.manufacture.make.DeptStockData;

/**
 * 部门存货台帐调用类
 */

public class DeptStockBook extends Handle implements IResetBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    // 数据缓冲区
    private DataSet dsBuff;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    @Override
    public void ready() {
        // A fresh buffer is made on every ready call, so rows enrolled in an earlier pass are
        // dropped.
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
        // A row for the pair is created even for virtual data, so the pair appears in the ledger
        // with zero movement; only non-virtual data adds quantities.
        if (!dsBuff.locate("PartCode_;DeptCode_", data.getPartCode(), data.getDeptCode())) {
            dsBuff.append();
            dsBuff.setValue("PartCode_", data.getPartCode());
            dsBuff.setValue("DeptCode_", data.getDeptCode());
        }
        if (!virtual) {
            write(dsBuff, data);
        }
        return true;
    }

    @Override
    public void reset() throws DataException {
        // The query is built on this handle, whose session came from the batch manager in init,
        // and uses this object's company code.
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "DeptStock");
        dsBook.add("where CorpNo_='%s'", this.getCorpNo());
        dsBook.add("and YM_='%s'", manage.getBookMonth());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and PartCode_='%s' ", manage.getPartCode());
        }
        dsBook.open();

        dsBook.first();
        // Every stored row for the month is zeroed before anything is added back, so rerunning a
        // month rebuilds it rather than adding onto the last run's totals.
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("Init_", 0);
            dsBook.setValue("InNum_", 0);
            dsBook.setValue("OutNum_", 0);
            dsBook.setValue("SrcapNum_", 0);
            dsBook.setValue("Stock_", 0);
        }

        // 从上期数据加载
        SyncDataSet sync = null;
        // In the initial month there is no earlier ledger to load, so opening stock stays 0.
        if (!manage.getBookMonth().equals(manage.getInitMonth())) {
            MysqlQuery dsInit = new MysqlQuery(this);
            dsInit.setMaximum(-1);
            String lastMonth = manage.getDateFrom().getYearMonth();
            // The previous month is taken as one month before the start of the date range.
            lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select * from %s", "DeptStock");
            dsInit.add("where CorpNo_='%s' and YM_='%s'", this.getCorpNo(), lastMonth);
            if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
                dsInit.add("and PartCode_='%s' ", manage.getPartCode());
            }
            dsInit.open();
            sync = new SyncDataSet(dsBook, dsInit, "PartCode_;DeptCode_");
            // Rows found only in the previous month are appended with Init_ and Stock_ set to its
            // closing Stock_. Rows present in both months take that value too.
            sync.execute((src, tar) -> {
                if (src == null) {// 台帐中无此记录则新增
                    dsBook.append();
                    dsBook.setValue("CorpNo_", getCorpNo());
                    dsBook.setValue("YM_", manage.getBookMonth());
                    dsBook.setValue("PartCode_", dsInit.getString("PartCode_"));
                    dsBook.setValue("DeptCode_", dsInit.getString("DeptCode_"));
                    dsBook.setValue("Init_", dsInit.getDouble("Stock_"));
                    dsBook.setValue("Stock_", dsInit.getDouble("Stock_"));
                } else if (tar != null) {// 结果集更新
                    dsBook.edit();
                    dsBook.setValue("Init_", dsInit.getDouble("Stock_"));
                    dsBook.setValue("Stock_", dsInit.getDouble("Stock_"));
                }
                dsBook.setValue("UpdateDate_", new Datetime());
            });
        }

        sync = new SyncDataSet(dsBook, dsBuff, "PartCode_;DeptCode_");
        // This second pass adds the buffered movements. Pairs not yet in the ledger are appended
        // and then written, existing ones are edited, and UpdateDate_ is stamped on the current
        // row.
        sync.execute((src, tar) -> {
            if (src == null) {// 台帐中无此记录则新增
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("PartCode_", dsBuff.getString("PartCode_"));
                dsBook.setValue("DeptCode_", dsBuff.getString("DeptCode_"));
                write(dsBook, dsBuff);
            } else if (tar != null) {// 结果集更新
                dsBook.edit();
                write(dsBook, dsBuff);
            }
            dsBook.setValue("UpdateDate_", new Datetime());
        });
    }

    @Override
    public void save() {
        if (dsBook == null) {
            return;
        }
        // Preview mode discards the rows without writing them.
        if (!manage.isPreviewUpdate()) {
            dsBook.save();
        }
        dsBook.clear();
    }

    /**
     * Adds one data item's quantities into the buffer row the cursor is on; Stock_ is not touched
     * here.
     */
    private void write(DataSet dsBuff, DeptStockData data) {
        dsBuff.setValue("SrcapNum_", dsBuff.getDouble("SrcapNum_") + data.getSrcapNum());
        dsBuff.setValue("InNum_", dsBuff.getDouble("InNum_") + data.getInNum());
        dsBuff.setValue("OutNum_", dsBuff.getDouble("OutNum_") + data.getOutNum());
    }

    /**
     * Adds the buffered movements to the ledger row, then derives closing stock from the already
     * updated totals. For example, Stock_ 10 carried in with InNum_ 5 and OutNum_ 3 gives Stock_
     * 12. SrcapNum_ is summed but does not enter Stock_.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("InNum_", dsBook.getDouble("InNum_") + dsBuff.getDouble("InNum_"));
        dsBook.setValue("OutNum_", dsBook.getDouble("OutNum_") + dsBuff.getDouble("OutNum_"));
        dsBook.setValue("SrcapNum_", dsBook.getDouble("SrcapNum_") + dsBuff.getDouble("SrcapNum_"));
        dsBook.setValue("Stock_",
                dsBook.getDouble("Stock_") + dsBook.getDouble("InNum_") - dsBook.getDouble("OutNum_"));
    }
}
