/*
 * Recalculates per-part totals in the PartStock table: purchase and outsourcing in transit,
 * unfinished production, on hand, pending outbound and unordered plan quantities. ready creates
 * the buffer and stops batch runs whose book month is too far back. enroll adds each non-virtual
 * MRP stock record from a counted warehouse to that part's total. reset, only for the current
 * system month, syncs PartStock rows against these totals. save writes the rows unless in preview
 * mode, first clamping negative production and rebuilding available stock. Because of the shared
 * fields, the calls must run in the order init, ready, enroll, reset, save.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.bo.TVirtualProduct;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.MrpNumStockData;

/**
 * 库存总量回算，作用：修正物料表的在库、待入、待出数量等字段
 */
@LastModified(name = "王小明", date = "2023-09-11")
public class MrpNumStockBook implements IResetBook {
    private IBookManage manage;

    // 实际结果
    private MysqlQuery dsBook;
    /**
     * Per-part totals keyed by Code_ only, so quantities from all counted warehouses of a part add
     * up; the buffer exists only after ready has run.
     */
    private DataSet dsBuff;

    private TVirtualProduct virtualProduct = new TVirtualProduct();
    private MysqlQuery dsCWList;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
    }

    public void ready() throws WorkingException {
        // The buffer is created once, before the early returns, so enroll works even when the
        // month check is skipped.
        if (dsBuff == null) {
            // 统计物料品号库存资料
            dsBuff = new DataSet();
            //非批量回算时跳出方法
            if (!manage.isBatchMode()) {
                return;
            }
            if (manage.getBookMonth().equals(manage.getInitMonth())) {
                return;
            }
            String beginMonth = manage.getBookMonth();
            String month = "";
            // Plugins may supply the earliest allowed month, and with several the last one wins
            // because each overwrites month. Without plugins the limit is six months before now,
            // e.g. 202409 gives 202403.
            List<MrpNumStockBook_readyImpl> plugins = PluginsFactory.getPluginsList(manage, MrpNumStockBook_readyImpl.class);
            if (plugins.isEmpty()) {
                month = new Datetime().inc(Datetime.DateType.Month, -6).getYearMonth();
            } else {
                for (MrpNumStockBook_readyImpl plugin : plugins) {
                    month = plugin.ready_modifyBookMonth();
                }
            }
            // Months are compared as integers, so book month 202402 against a limit of 202403
            // throws.
            if (Integer.parseInt(beginMonth) < Integer.parseInt(month)) {
                throw new WorkingException("仅允许回算半年内的 MRP参量");
            }
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (!(bookData instanceof MrpNumStockData)) {
            return false;
        }
        MrpNumStockData data = (MrpNumStockData) bookData;
        // 若无物料档资料或为虚拟品时，不建立数据
        if (virtualProduct.IsVirtual(data.getPartCode())) {
            return false;
        }
        // 检测仓别属性
        DataRow cw = getCWData(data.getCwCode());
        // An unknown warehouse fails the whole run instead of being skipped.
        if (cw == null)
            throw new DataValidateException(String.format("仓别 %s 不存在！", data.getCwCode()));
        // Only warehouses whose RepairedCW_ is 0 or 4 count toward the totals; records from any
        // other type are refused.
        if (cw.getInt("RepairedCW_") != 0 && cw.getInt("RepairedCW_") != 4)
            return false;

        // The first record of a part creates its row and later ones add to it, e.g. PurNum 10 then
        // 5 gives PurNum_ 15.
        if (!dsBuff.locate("Code_", data.getPartCode())) {
            dsBuff.append();
            dsBuff.setValue("Code_", data.getPartCode());
        }
        // 库存-采购在途
        dsBuff.setValue("PurNum_", dsBuff.getDouble("PurNum_") + data.getPurNum());
        // 库存-委外在途
        dsBuff.setValue("OrdNum_", dsBuff.getDouble("OrdNum_") + data.getOrdNum());
        // 库存-生产未完成
        dsBuff.setValue("MakeNum_", dsBuff.getDouble("MakeNum_") + data.getMakeNum());
        // 在库
        dsBuff.setValue("SurNum_", dsBuff.getDouble("SurNum_") + data.getSurNum());
        // 库存-待出库
        dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());
        // 采购未下单部份
        dsBuff.setValue("PlanNum_", dsBuff.getDouble("PlanNum_") + data.getPlanNum());
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        //只回算系统月份，历史月份不回算
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        // Loads every PartStock row of the company, or just one part, so rows missing from the
        // totals can be zeroed.
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "PartStock");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and Code_='%s' ", manage.getPartCode());
        }
        dsBook.open();

        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        sync.execute((src, tar) -> {
            if (tar == null) {
                // 若明细表未记录，则清空主档资料上有的数据
                dsBook.edit();
                //   采购单已订货未收数量 (库存-采购在途)
                dsBook.setValue("PurNum_", 0);
                //   库存-委外在途
                dsBook.setValue("OrdNum_", 0);
                //   库存-生产未完成
                dsBook.setValue("MakeNum_", 0);
                //   库存-已检测的在库库存
                dsBook.setValue("Surplus_", 0);
                //   库存-待出库
                dsBook.setValue("PickNum_", 0);
                //   采购未下单已推荐的未订货数量
                dsBook.setValue("PlanNum_", 0);
            } else {
                // Totals for a part that has no PartStock row abort the sync instead of inserting
                // a row.
                if (src == null) {
                    throw new PartNotFindException(dsBuff.getString("Code_"));
                } else {
                    // Matched rows take all six buffered totals, and the on-hand total SurNum_ is
                    // stored in the Surplus_ column.
                    dsBook.edit();
                    {
                        //   采购单已订货未收数量 (库存-采购在途)
                        dsBook.setValue("PurNum_", dsBuff.getDouble("PurNum_"));
                        //   库存-委外在途
                        dsBook.setValue("OrdNum_", dsBuff.getDouble("OrdNum_"));
                        //   库存-生产未完成
                        dsBook.setValue("MakeNum_", dsBuff.getDouble("MakeNum_"));
                        //   库存-已检测的在库库存
                        dsBook.setValue("Surplus_", dsBuff.getDouble("SurNum_"));
                        //   库存-待出库
                        dsBook.setValue("PickNum_", dsBuff.getDouble("PickNum_"));
                        //   采购未下单已推荐的未订货数量
                        dsBook.setValue("PlanNum_", dsBuff.getDouble("PlanNum_"));
                    }
                }
            }
        });
    }

    public void save() {
        //只回算系统月份，历史月份不回算
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }

        if (dsBook == null) {
            return;
        }

        if (!manage.isPreviewUpdate()) {
            // For each row before writing: a negative MakeNum_ is clamped to 0, AvaiStock_ becomes
            // Stock_ minus Surplus_ (e.g. 50 and 20 give 30), and the part's stock total cache is
            // cleared only when that figure changes.
            dsBook.onBeforePost(ds -> {
                //生产未完成时数据小于0，让其变成0
                double makeNum = ds.getDouble("MakeNum_");
                if (makeNum < 0) {
                    ds.setValue("MakeNum_", 0);
                }
                // 可用库存 = Stock_ - Surplus_
                double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                // 当“可用库存”发生变化时，清除库存缓存
                if (ds.getDouble("AvaiStock_") != avaiStock) {
                    GetStockTotal.clear(manage, ds.getString("Code_"));
                }
                ds.setValue("AvaiStock_", avaiStock);
            });
            dsBook.save();
        }
        dsBook.clear();
    }

    //获取指定仓别的数据
    private DataRow getCWData(String cwCode) {
        // Queried once per instance, fetching only the code and type columns; lookup returns null
        // for an unknown code, which enroll turns into an error.
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,RepairedCW_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        return dsCWList.lookup("CWCode_", cwCode);
    }

    // 接口预留
    public interface MrpNumStockBook_readyImpl extends PluginsImpl {
        /**
         * Returns the earliest book month a batch run may start from, in the same numeric form as
         * the book month, since ready parses both as integers.
         */
        String ready_modifyBookMonth();
    }
}
