/*
 * Rebuilds per-warehouse stock of csm parts in t_entrust_stocknum from StockData, and after a
 * batch save rolls those rows up per part into t_entrust_partstock. init creates the buffer and
 * reads the safety-stock option, and enroll sums stock per part and warehouse. For the current
 * month only, reset zeroes the stored stock and writes the sums back, inserting missing pairs.
 * save recomputes available stock, clears affected MemoryBuffer caches and triggers the roll-up.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.stock.bo.StockData;

public class CsmStockTaskDetail extends Handle implements IResetBook {
    private IBookManage manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * Read once in init; when true, the roll-up also copies summed safe and upper safe stock into
     * warn_num_ and max_stock_.
     */
    boolean enableDetailSafeStock;
    private MysqlQuery dsCWList;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
        //	判断有否启用安全库存
        enableDetailSafeStock = SafetyStockSynPartStock.isOn(manage);
        // The buffer is made in init, so enroll works without ready, which does nothing here.
        dsBuff = new DataSet();
    }

    public void ready() throws ServiceException {

    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws ServiceException, DataException {
        if (bookData instanceof StockData) {
            StockData data = (StockData) bookData;
            // StockData not flagged as csm is declined, as are virtual parts below.
            if (!data.getIsCsm()) {
                return false;
            }
            // 虚拟件不纳入计算
            if (virtualProduct.IsVirtual(data.getPartCode())) {
                return false;
            }

            // The warehouse must exist in t_cw_entrust_list, but no repaired_cw_ filter applies
            // here, so detail stock is kept for every listed warehouse.
            DataRow cw = this.getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException("没有找到仓别: " + data.getCwCode());

            // Keyed on part plus warehouse: two records of 10 and 6 for the same pair give stock_
            // 16.
            if (!dsBuff.locate("part_code_;csm_cw_code_", data.getPartCode(), data.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("part_code_", data.getPartCode());
                dsBuff.setValue("csm_cw_code_", data.getCwCode());
            }
            dsBuff.setValue("stock_", dsBuff.getDouble("stock_") + data.getStock());
            return true;
        }
        return false;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        // Only stock_ is rebuilt, so the surplus, safety and other columns of loaded rows are
        // kept.
        this.dsBook = new MysqlQuery(manage);
        this.dsBook.setMaximum(-1);
        this.dsBook.setBatchSave(true);
        this.dsBook.add("select * from %s ", "t_entrust_stocknum");
        this.dsBook.add("where corp_no_='%s'", manage.getCorpNo());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode()))
            this.dsBook.add("and part_code_='%s' ", escapeSqlText(manage.getPartCode()));
        this.dsBook.open();
        // 先将现有的数据清零
        while (this.dsBook.fetch()) {
            this.dsBook.edit();
            this.dsBook.setValue("stock_", 0);
        }

        // 再使用事实表中的数据填写
        dsBuff.first();
        while (dsBuff.fetch()) {
            // 插入没有找到的记录
            if (!dsBook.locate("part_code_;csm_cw_code_", dsBuff.getString("part_code_"), dsBuff.getString("csm_cw_code_"))) {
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

    public void save() throws ServiceException, DataException {
        // dsBook is null when reset skipped a non-current month, so nothing is saved or rolled up.
        if (dsBook == null)
            return;
        // Preview discards the edits without writing anything.
        if (manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }

        // Runs for each posted row and sets available = stock_ - surplus_, e.g. 16 - 2 = 14. The
        // cache entry for that part and warehouse is cleared only when the result differs from the
        // stored avai_stock_.
        dsBook.onBeforePost(ds -> {
            double avaiStock = ds.getDouble("stock_") - ds.getDouble("surplus_");
            // 库存有变化，则需要清空本地缓存，否则会造成本地缓存与实际数据不符
            if (ds.getDouble("avai_stock_") != avaiStock) {
                clearStockNumBuff(manage, ds.getString("part_code_"), ds.getString("csm_cw_code_"));
            }
            ds.setValue("avai_stock_", avaiStock);
        });
        dsBook.save();
        dsBook.clear();
        // Setting dsBook to null makes a second save a no-op until the next reset.
        dsBook = null;

        // 更新到零件库存表
        if (manage.isBatchMode() && manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            this.resetCsmStockTotal();
        }
    }

    private void resetCsmStockTotal() throws ServiceException, DataException {
        IHandle handle = this.manage;
        // 从三方仓库明细表 sum 出来，写入到零件库存表中
        MysqlQuery detail = new MysqlQuery(handle);
        detail.setMaximum(-1);
        // Sums across warehouses per part, so warehouses with stock 8 and 3 and available 6 and 3
        // give stock_ 11 and avai_stock_ 9.
        detail.add("select sn.part_code_ as code_,sum(sn.stock_) as stock_,");
        detail.add("sum(sn.avai_stock_) as avai_stock_,sum(sn.surplus_) as surplus_,");
        detail.add("sum(sn.safe_stock_) as safe_stock_,sum(sn.up_safe_stock_) as up_safe_stock_");
        detail.add("from %s sn ", "t_entrust_stocknum");
        detail.add("inner join %s sl on sn.corp_no_=sl.corp_no_ and sn.csm_cw_code_=sl.csm_cw_code_ ", "t_cw_entrust_list");
        //	仅统计 repaired_cw_ 为 0 或 4 的仓别
        detail.add("where sn.corp_no_='%s' and sl.repaired_cw_ in(0,4)", manage.getCorpNo());
        if (!Utils.isEmpty(manage.getPartCode()))
            detail.add("and sn.part_code_='%s' ", escapeSqlText(manage.getPartCode()));
        detail.add("group by sn.part_code_");
        detail.open();

        // 原零件库存表
        MysqlQuery total = new MysqlQuery(handle);
        total.setMaximum(-1);
        total.add("select * from %s", "t_entrust_partstock");
        total.add("where corp_no_='%s'", manage.getCorpNo());
        if (!Utils.isEmpty(manage.getPartCode()))
            total.add("and code_='%s'", escapeSqlText(manage.getPartCode()));
        total.open();

        // 同步零件的库存数据
        SyncDataSet sync = new SyncDataSet(total, detail, "code_");
        // Rows are matched on code_. A stored part missing from the summed detail is zeroed,
        // including warn_num_ and max_stock_ whatever the option. A detail part missing from
        // t_entrust_partstock stops the run with WorkingException, because rows are never inserted
        // here.
        sync.execute((oldRow, newRow) -> {
            // 明细中已无此零件，则将其库存清零
            if (newRow == null) {
                total.edit();
                total.setValue("stock_", 0);
                total.setValue("avai_stock_", 0);
                total.setValue("surplus_", 0);
                total.setValue("warn_num_", 0);
                total.setValue("max_stock_", 0);
                total.post();
            } else {
                // 这种情况不应该存在，它只能以零件档为准
                if (oldRow == null)
                    throw new WorkingException("PartCode not is find:" + newRow.getString("code_"));
                // The old figures are read before editing so they can be compared with the new
                // ones for cache clearing.
                double newStock = detail.getDouble("stock_");
                double newAvaiStock = detail.getDouble("avai_stock_");
                double oldStock = total.getDouble("stock_");
                double oldAvaiStock = total.getDouble("avai_stock_");
                // 修改库存以新的为准
                total.edit();
                total.setValue("stock_", newStock);
                total.setValue("avai_stock_", newAvaiStock);
                total.setValue("surplus_", detail.getDouble("surplus_"));
                if (enableDetailSafeStock) {
                    total.setValue("warn_num_", detail.getDouble("safe_stock_"));
                    total.setValue("max_stock_", detail.getDouble("up_safe_stock_"));
                }
                total.post();

                // 如无变化，则不需要清空零件缓存
                if (newStock != oldStock || newAvaiStock != oldAvaiStock)
                    clearStockBuff(handle, total.getString("code_"));
            }
        });
    }

    private DataRow getCWData(String cwCode) {
        if (this.dsCWList == null) {
            this.dsCWList = new MysqlQuery(manage);
            this.dsCWList.add("select %s from %s ", "csm_cw_code_,stock_state_,used_,repaired_cw_", "t_cw_entrust_list");
            this.dsCWList.add("where corp_no_='%s'", manage.getCorpNo());
            this.dsCWList.open();
        }
        return this.dsCWList.lookup("csm_cw_code_", cwCode);
    }

    /**
     * The cache entry is keyed by company, part and warehouse under BufferType.getStockNum, and
     * try-with-resources closes the buffer after clearing it.
     */
    private void clearStockNumBuff(IHandle handle, String partCode, String cwCode) {
        // 清空本地的缓存
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, manage.getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }

    /**
     * The per-part entry is keyed by company and part under BufferType.getPartStock.
     */
    private void clearStockBuff(IHandle handle, String partCode) {
        // 清空缓存
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, manage.getCorpNo(), partCode)) {
            buff.clear();
        }
    }

    /**
     * Escapes text for a single-quoted literal by doubling backslashes and single quotes.
     */
    private static String escapeSqlText(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
