/*
 * Keeps per-warehouse entrusted stock in t_entrust_stocknum in step with the enrolled stock data,
 * then rolls it up per part into t_entrust_partstock. enroll gathers stock quantities by part and
 * warehouse into dsBuff. reset zeroes the stored rows and refills them from that buffer, but only
 * for the current month. save posts those rows with avai_stock_ derived from stock_ and surplus_.
 * In batch mode, save then sums the detail rows per part over warehouses whose repaired_cw_ is 0
 * or 4 and writes the totals, clearing the memory cache entry of each row whose available or total
 * stock changed.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.stock.bo.StockData;

public class CsmStockTaskDetail extends Handle implements IResetBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;

    private TVirtualProduct virtualProduct = new TVirtualProduct();

    /**
     * Read once in init. When it is on, the part totals also take warn_num_ and max_stock_ from
     * the summed detail safety stock.
     */
    boolean enableDetailSafeStock;
    private MysqlQuery dsCWList;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
        this.enableDetailSafeStock = SafetyStockSynPartStock.isOn(manage);

        // The buffer is made here because ready does nothing, so it lives for the whole life of
        // this object.
        this.dsBuff = new DataSet();
    }

    @Override
    public void ready() throws DataException {
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (bookData instanceof StockData) {
            StockData data = (StockData) bookData;
            // Only data flagged as entrusted stock is kept; other stock data is refused by
            // returning false.
            if (!data.getIsCsm()) {
                return false;
            }

            if (virtualProduct.IsVirtual(data.getPartCode())) {
                return false;
            }

            DataRow cw = getCWData(data.getCwCode());
            // An unknown warehouse code stops the run, while a virtual part is only skipped. The
            // repaired_cw_ state is not checked here but in the totals query.
            if (cw == null) {
                throw new DataValidateException(Lang.as("没有找到仓别: ") + data.getCwCode());
            }

            // The key is part code plus warehouse code, so each pair keeps its own running sum of
            // stock_.
            if (!dsBuff.locate("part_code_;csm_cw_code_", data.getPartCode(), data.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("part_code_", data.getPartCode());
                dsBuff.setValue("csm_cw_code_", data.getCwCode());
            }
            dsBuff.setValue("stock_", dsBuff.getDouble("stock_") + data.getStock());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reset() throws DataException {
        // Only the current month's figures are rebuilt; for other months dsBook stays null and
        // save returns at once.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            dsBook = new MysqlQuery(manage);
            dsBook.setMaximum(-1);
            dsBook.setBatchSave(true);
            dsBook.add("select * from %s ", "t_entrust_stocknum");
            dsBook.add("where corp_no_='%s'", manage.getCorpNo());
            if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
                dsBook.add("and part_code_='%s' ", manage.getPartCode());
            }
            dsBook.open();

            // 清空再还原
            while (dsBook.fetch()) {
                // Every stored row is zeroed first, so part and warehouse pairs no longer in the
                // buffer end with stock_ 0 instead of keeping their old value.
                dsBook.edit();
                dsBook.setValue("stock_", 0);
            }

            // 从缓冲区更新数据
            dsBuff.first();
            while (dsBuff.fetch()) {
                // A pair missing from the table gets a new row stamped with the company, keys,
                // user and time. Existing rows keep their audit fields, and both kinds then
                // receive the buffered stock_.
                if (!dsBook.locate("part_code_;csm_cw_code_", dsBuff.getString("part_code_"),
                        dsBuff.getString("csm_cw_code_"))) {
                    dsBook.append();
                    dsBook.setValue("corp_no_", manage.getCorpNo());
                    dsBook.setValue("part_code_", dsBuff.getString("part_code_"));
                    dsBook.setValue("csm_cw_code_", dsBuff.getString("csm_cw_code_"));
                    dsBook.setValue("update_user_", manage.getUserCode());
                    dsBook.setValue("update_time_", new Datetime());
                    dsBook.setValue("create_user_", manage.getUserCode());
                    dsBook.setValue("create_time_", new Datetime());
                }
                dsBook.edit();
                dsBook.setValue("stock_", dsBuff.getDouble("stock_"));
            }
        }
    }

    @Override
    public void save() throws DataException {
        if (dsBook == null) {
            return;
        }

        // In preview nothing is written and the totals step is skipped, but the pending rows are
        // still discarded.
        if (manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }

        // Before each post, avai_stock_ becomes stock_ minus surplus_; for example, 80 and 15 give
        // 65. When that differs from the stored value, the cache entry for that part and warehouse
        // is cleared so the next read sees 65.
        dsBook.onBeforePost(ds -> {
            double avaiStock = ds.getDouble("stock_") - ds.getDouble("surplus_");
            if (ds.getDouble("avai_stock_") != avaiStock) {
                clearStockNumBuff(manage, ds.getString("part_code_"), ds.getString("csm_cw_code_"));
            }
            ds.setValue("avai_stock_", avaiStock);
        });
        dsBook.save();// 保存 - t_entrust_stocknum

        // 清空
        dsBook.clear();
        // Dropping the query makes a repeated save return at the first check.
        dsBook = null;

        // 统计全公司库存量
        if (manage.isBatchMode() && manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            // The roll-up reads the rows just saved, so it must run after dsBook.save.
            resetCsmStockTotal();
        }
    }

    /**
     * Sums stock_, avai_stock_, surplus_ and both safety stock columns per part across the
     * company's warehouses whose repaired_cw_ is 0 or 4, limited to one part when a part code is
     * set. It writes the sums into t_entrust_partstock; for example, a part holding 20 and 30 in
     * two such warehouses gets stock_ 50.
     */
    private void resetCsmStockTotal() throws DataException {
        IHandle handle = this.manage;
        // 统计库存数量
        MysqlQuery detail = new MysqlQuery(handle);
        detail.setMaximum(-1);
        detail.add("select sn.part_code_ as code_,sum(sn.stock_) as stock_,");
        detail.add("sum(sn.avai_stock_) as avai_stock_,sum(sn.surplus_) as surplus_,");
        detail.add("sum(sn.safe_stock_) as safe_stock_,sum(sn.up_safe_stock_) as up_safe_stock_");
        detail.add("from %s sn ", "t_entrust_stocknum");
        detail.add("inner join %s sl on sn.corp_no_=sl.corp_no_ and sn.csm_cw_code_=sl.csm_cw_code_ ",
                "t_cw_entrust_list");
        detail.add("where sn.corp_no_='%s' and sl.repaired_cw_ in(0,4)", manage.getCorpNo());
        if (!Utils.isEmpty(manage.getPartCode())) {
            detail.add("and sn.part_code_='%s' ", manage.getPartCode());
        }
        detail.add("group by sn.part_code_");
        detail.open();

        // 更新到委托备货库存表中
        MysqlQuery total = new MysqlQuery(handle);
        total.setMaximum(-1);
        total.add("select * from %s", "t_entrust_partstock");
        total.add("where corp_no_='%s'", manage.getCorpNo());
        if (!Utils.isEmpty(manage.getPartCode())) {
            total.add("and code_='%s'", manage.getPartCode());
        }
        total.open();

        SyncDataSet sync = new SyncDataSet(total, detail, "code_");
        // src is the total row and tar the summed detail row. A total with no detail is zeroed in
        // all five columns, and a detail part with no total row stops the run. When both exist,
        // the total row is overwritten.
        sync.execute((src, tar) -> {
            if (tar == null) {// 明细中无此料号，归零
                total.edit();
                total.setValue("stock_", 0);
                total.setValue("avai_stock_", 0);
                total.setValue("surplus_", 0);
                total.setValue("warn_num_", 0);
                total.setValue("max_stock_", 0);
                total.post();
            } else {
                if (src == null) {
                    throw new WorkingException("PartCode not is find:" + tar.getString("code_"));
                } else {
                    double newStock = detail.getDouble("stock_");
                    double newAvaiStock = detail.getDouble("avai_stock_");
                    // The old values are read before edit, so a change can be detected after the
                    // post.
                    double oldStock = total.getDouble("stock_");
                    double oldAvaiStock = total.getDouble("avai_stock_");
                    total.edit();
                    total.setValue("stock_", newStock);
                    total.setValue("avai_stock_", newAvaiStock);
                    total.setValue("surplus_", detail.getDouble("surplus_"));
                    // 是否委托备货线边仓的安全库存
                    if (enableDetailSafeStock) {
                        total.setValue("warn_num_", detail.getDouble("safe_stock_"));
                        total.setValue("max_stock_", detail.getDouble("up_safe_stock_"));
                    }
                    total.post();
                    // The cached part stock is cleared only when stock_ or avai_stock_ changed. A
                    // change in surplus_ or the safety values alone keeps the cache.
                    if (newStock != oldStock || newAvaiStock != oldAvaiStock) {// 清空库存缓存
                        clearStockBuff(handle, total.getString("code_"));
                    }
                }
            }
        });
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

    /**
     * 清空委托备货线边仓仓别/料号库存数量缓存
     */
    private void clearStockNumBuff(IHandle handle, String partCode, String cwCode) {
        // The cache key is built from the company code, part code and warehouse code, and
        // try-with-resources closes the buffer after the clear.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, manage.getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }

    /**
     * 清空总公司料号库存缓存
     */
    private void clearStockBuff(IHandle handle, String partCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, manage.getCorpNo(), partCode)) {
            buff.clear();
        }
    }
}
