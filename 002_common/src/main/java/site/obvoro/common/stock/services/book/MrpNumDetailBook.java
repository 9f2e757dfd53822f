/*
 * Maintains per-part, per-warehouse surplus and pick counts in the monthly StockNum table during a
 * book recalculation. init keeps the manager and its session. enroll sums each accepted
 * MrpNumStockData into an in-memory buffer keyed by part and warehouse. reset merges that buffer
 * into the book month's StockNum rows, seeding new rows from the prior month, and save writes them
 * with a recomputed available stock. The buffer and the book rows live in fields, so enroll must
 * finish before reset, and reset must run before save.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.stock.bo.MrpNumStockData;

// 仓别、产品，库存量
public class MrpNumDetailBook extends Handle implements IResetBook {
    private BatchManager manage;
    /**
     * In-memory totals, one row per PartCode_ and CWCode_ pair, holding Surplus_ and PickNum_.
     */
    private DataSet dsBuff = new DataSet();
    /**
     * StockNum rows for the book month; created by reset and written by save, null until reset
     * runs.
     */
    private MysqlQuery dsBook;
    private TVirtualProduct virtualProduct = new TVirtualProduct();

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    @Override
    public void ready() {
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) {
        // Returns false without recording anything for other data types and for virtual products.
        if (!(bookData instanceof MrpNumStockData data)) {
            return false;
        }
        if (virtualProduct.IsVirtual(data.getPartCode())) {
            return false;
        }
        // A new pair starts a fresh row, and repeated pairs add onto it, so surplus entries of 3
        // and 2 leave Surplus_ at 5. Only the surplus and pick counts are summed here; other
        // quantities such as the plan count are not recorded.
        if (!dsBuff.locate("PartCode_;CWCode_", data.getPartCode(), data.getCwCode())) {
            dsBuff.append();
            dsBuff.setValue("PartCode_", data.getPartCode());
            dsBuff.setValue("CWCode_", data.getCwCode());
        }
        dsBuff.edit();
        dsBuff.setValue("Surplus_", dsBuff.getDouble("Surplus_") + data.getSurNum());
        dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());
        return true;
    }

    @Override
    public void reset() throws DataException {
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "StockNum");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        dsBook.add("and YM_='%s'", manage.getBookMonth());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and PartCode_='%s' ", Utils.safeString(manage.getPartCode()));
        }

        dsBook.open();

        // 读取上月库存
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);

        String proirYM = "";
        // Prior month of the book month, e.g. 202401 gives 202312.
        proirYM = new Datetime(manage.getBookMonth()).inc(Datetime.DateType.Month, -1).getYearMonth();

        dsInit.add("select PartCode_,CWCode_,Stock_ as initStock,SafeStock_,UpSafeStock_ from %s", "StockNum");
        dsInit.add("where CorpNo_='%s'", manage.getCorpNo());
        dsInit.add("and YM_=%s", proirYM);
        // Only prior rows carrying stock or a safety level are needed to seed new rows.
        dsInit.add("and (Stock_<>0 or SafeStock_<>0 or UpSafeStock_<>0)");
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsInit.add("and PartCode_='%s' ", Utils.safeString(manage.getPartCode()));
        }
        dsInit.open();
        // 开始同步
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "PartCode_;CWCode_");
        sync.execute((src, tar) -> {
            // Book rows with no buffered entry had no activity in the run, so their surplus and
            // pick counts are zeroed.
            if (tar == null) {
                dsBook.edit();
                dsBook.setValue("Surplus_", 0);
                dsBook.setValue("PickNum_", 0);
            } else if (src == null) {
                String partCode = dsBuff.getString("PartCode_");
                String cwCode = dsBuff.getString("CWCode_");
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("PartCode_", partCode);
                dsBook.setValue("CWCode_", cwCode);
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("Surplus_", dsBuff.getDouble("Surplus_"));
                dsBook.setValue("PickNum_", dsBuff.getDouble("PickNum_"));
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
                // 初始化期末库存
                if (dsInit.locate("PartCode_;CWCode_", partCode, cwCode)) {
                    dsBook.setValue("InitStock_", dsInit.getDouble("initStock"));// 期初库存
                    dsBook.setValue("Stock_", dsInit.getDouble("initStock"));// 期末库存
                    dsBook.setValue("SafeStock_", dsInit.getDouble("SafeStock_"));// 安全库存
                    dsBook.setValue("UpSafeStock_", dsInit.getDouble("UpSafeStock_"));// 过量库存
                }
                dsBook.post();
            } else {
                dsBook.edit();
                dsBook.setValue("Surplus_", dsBuff.getDouble("Surplus_"));
                dsBook.setValue("PickNum_", dsBuff.getDouble("PickNum_"));
            }
        });

    }

    @Override
    public void save() {
        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                // Before each row is posted, AvaiStock_ is recomputed as Stock_ minus Surplus_,
                // e.g. 100 and 30 give 70. When the value changes, the cached stock entry for that
                // part and warehouse is cleared first. In preview mode nothing is written, but the
                // rows are still cleared.
                dsBook.onBeforePost(ds -> {
                    // 更新可用库存
                    double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                    if (ds.getDouble("AvaiStock_") != avaiStock) {
                        clearStockNumBuff(manage, ds.getString("PartCode_"), ds.getString("CWCode_"));
                    }
                    ds.setValue("AvaiStock_", avaiStock);
                });
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    private void clearStockNumBuff(IHandle handle, String partCode, String cwCode) {
        // Drops the memory buffer entry keyed by corporation, part and warehouse;
        // try-with-resources closes the buffer afterwards.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }
}
