/*
 * Recalculates the per-part MRP quantities in PartStock for the current month. ready creates the
 * buffer and, in batch mode, rejects book months older than six months. enroll sums six quantities
 * per part from MrpNumStockData whose warehouse qualifies, and reset merges those sums into the
 * corporation's PartStock rows. save clamps and recomputes fields before writing. ready must run
 * before enroll because the buffer is created there, and reset and save do nothing unless the book
 * month is the current month.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.plugins.PluginsImpl;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.MrpNumStockData;

@LastModified(name = "赵六", date = "2023-09-11")
// MrpNum相关字段更新
public class MrpNumStockBook implements IResetBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    /**
     * Totals keyed by the part code Code_, summed across all qualifying warehouses.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * Warehouse list loaded on the first lookup and reused afterwards.
     */
    private MysqlQuery dsCWList;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
    }

    @Override
    public void ready() throws WorkingException {
        // 初始化
        if (dsBuff == null) {
            dsBuff = new DataSet();
            if (manage.isBatchMode()) {
                // For the initial month the buffer is still created, but the age check is skipped.
                if (manage.getBookMonth().equals(manage.getInitMonth())) {
                    return;// 为初始月份,则跳出
                }
                String beginMonth = manage.getBookMonth();
                // The cutoff is six months before today as yyyyMM. Comparing the values as
                // integers keeps year order, e.g. a cutoff of 202312 rejects 202311 but allows
                // 202312.
                String month = new Datetime().inc(Datetime.DateType.Month, -6).getYearMonth();
                if (Integer.parseInt(beginMonth) < Integer.parseInt(month)) {
                    throw new WorkingException(Lang.as("仅允许回算半年内的 MRP参量"));
                }
            }
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (!(bookData instanceof MrpNumStockData data)) {
            return false;
        }
        if (virtualProduct.IsVirtual(data.getPartCode())) { // 过虚设产品
            return false;
        }
        DataRow cw = getCWData(data.getCwCode());
        // An unknown warehouse code stops enrollment with a validation error instead of being
        // skipped.
        if (cw == null) {
            throw new DataValidateException(String.format(Lang.as("仓别 %s 不存在！"), data.getCwCode()));
        }
        if (cw.getInt("RepairedCW_") != 0 && cw.getInt("RepairedCW_") != 4) { // 仅统计 RepairedCW_ 为 0 或 4 的仓别
            return false;
        }
        // One buffer row per part; each enroll adds its six quantities onto that row.
        if (!dsBuff.locate("Code_", data.getPartCode())) {
            dsBuff.append();
            dsBuff.setValue("Code_", data.getPartCode());
        }
        dsBuff.setValue("PurNum_", dsBuff.getDouble("PurNum_") + data.getPurNum()); // 采购供货量
        dsBuff.setValue("OrdNum_", dsBuff.getDouble("OrdNum_") + data.getOrdNum()); // 在途订单
        dsBuff.setValue("MakeNum_", dsBuff.getDouble("MakeNum_") + data.getMakeNum()); // 自制转货量，可能会出现负数
        dsBuff.setValue("SurNum_", dsBuff.getDouble("SurNum_") + data.getSurNum()); // 自点量
        dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum()); // 指令量
        dsBuff.setValue("PlanNum_", dsBuff.getDouble("PlanNum_") + data.getPlanNum()); // 计划点数量
        return true;
    }

    @Override
    public void reset() throws DataException {
        // Past months leave PartStock untouched, and dsBook stays null.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "PartStock");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and Code_='%s' ", manage.getPartCode()); // 指定料品
        }
        dsBook.open();
        // 开始同步
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        sync.execute((src, tar) -> {
            // Parts with no buffered activity have all six quantities zeroed.
            if (tar == null) {
                dsBook.edit();
                dsBook.setValue("PurNum_", 0);
                dsBook.setValue("OrdNum_", 0);
                dsBook.setValue("MakeNum_", 0);
                dsBook.setValue("Surplus_", 0);
                dsBook.setValue("PickNum_", 0);
                dsBook.setValue("PlanNum_", 0);
            } else if (src == null) {
                throw new PartNotFindException(dsBuff.getString("Code_"));
            } else {
                dsBook.edit();
                dsBook.setValue("PurNum_", dsBuff.getDouble("PurNum_"));
                dsBook.setValue("OrdNum_", dsBuff.getDouble("OrdNum_"));
                dsBook.setValue("MakeNum_", dsBuff.getDouble("MakeNum_"));
                // The buffer's SurNum_ total is stored in the Surplus_ column.
                dsBook.setValue("Surplus_", dsBuff.getDouble("SurNum_"));
                dsBook.setValue("PickNum_", dsBuff.getDouble("PickNum_"));
                dsBook.setValue("PlanNum_", dsBuff.getDouble("PlanNum_"));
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
                // Before each post, a negative MakeNum_ is stored as 0 (e.g. -5 becomes 0), and
                // AvaiStock_ becomes Stock_ minus Surplus_. When AvaiStock_ changes, the part's
                // cached stock total is cleared first through GetStockTotal.clear.
                dsBook.onBeforePost(ds -> {
                    // 自制转货量小于0时转换为0
                    double makeNum = ds.getDouble("MakeNum_");
                    if (makeNum < 0) {
                        ds.setValue("MakeNum_", 0);
                    }
                    // 更新可用库存
                    double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                    if (ds.getDouble("AvaiStock_") != avaiStock) {
                        GetStockTotal.clear(manage, ds.getString("Code_"));
                    }
                    ds.setValue("AvaiStock_", avaiStock);
                });
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    /**
     * Returns the warehouse row with CWCode_ and RepairedCW_, or null when the code is not listed
     * for the corporation.
     */
    private DataRow getCWData(String cwCode) {
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,RepairedCW_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        return dsCWList.lookup("CWCode_", cwCode);
    }

    public interface MrpNumStockBook_readyImpl extends PluginsImpl {
        String ready_modifyBookMonth();
    }
}
