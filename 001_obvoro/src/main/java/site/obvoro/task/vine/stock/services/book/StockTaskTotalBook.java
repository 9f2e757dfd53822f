/*
 * Adds up stock movements for each part in memory, then adds the totals onto the company's
 * PartStock rows, but only when the book month is the current month. The book manager calls init,
 * ready, enroll for each data item, update and then save. enroll fills dsBuff with one row per
 * Code_, update loads the matching PartStock rows into dsBook and adds the buffered sums to them,
 * and save posts those rows. Virtual parts and warehouses whose RepairedCW_ is neither 0 nor 4 are
 * skipped. Optional checks reject changes that would push total or available stock below zero.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;

import site.obvoro.common.admin.options.corp.AvailableStockOption;
import site.obvoro.common.admin.options.corp.EnableStockLessControl;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.ErrorListException;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.bo.TVirtualProduct;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

public class StockTaskTotalBook implements UpdateBook {
    private IBookManage manage;
    /**
     * PartStock rows loaded by update; stays null until update runs in the current month, which is
     * what save checks first.
     */
    private MysqlQuery dsBook;// PartStock
    /**
     * Buffered deltas with one row per part Code_; created by ready, so ready must run before
     * enroll.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * When set through setErr, shortage messages are collected here instead of being thrown at
     * once, and update raises them together at the end.
     */
    private ErrorListException err = null;
    private boolean enableStockLessControl;
    private boolean enableAvailableStock;// 启用可用库存
    /**
     * Warehouse list for this company, loaded once on first use by getCWData and reused for every
     * later lookup.
     */
    private MysqlQuery dsCWList;

    public StockTaskTotalBook() {
        super();
    }

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        // Stock-less control is on only when the option value is exactly "on"; available-stock
        // checking needs the trimmed value to be "1".
        enableStockLessControl = "on"
                .equals(Application.getBean(EnableStockLessControl.class).getValue(manage));
        /*-----是否启用可用库存-----*/
        enableAvailableStock = "1"
                .equals(Application.getBean(AvailableStockOption.class).getValue(manage).trim());
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // The buffer is created only once, so calling ready again keeps rows that were already
        // buffered.
        if (this.dsBuff == null) {
            this.dsBuff = new DataSet();
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws DataException {
        // StockData supplies movement quantities and amounts; MrpNumStockData supplies in-transit
        // and planned quantities. The return value is true only when the item was buffered.
        if (dataItem instanceof StockData) {
            StockData data = (StockData) dataItem;
            if (virtualProduct.IsVirtual(data.getPartCode())) {
                return false;
            }
            DataRow cw = getCWData(data.getCwCode());
            if (cw == null) {
                throw new DataValidateException(String.format("仓别 %s 不存在！", data.getCwCode()));
            }
            // Only warehouses with RepairedCW_ 0 or 4 count toward the total; for example,
            // RepairedCW_ 2 makes the item return false with nothing buffered.
            if (cw.getInt("RepairedCW_") != 0 && cw.getInt("RepairedCW_") != 4) {
                return false;
            }

            // locate moves the cursor to the part's existing row, or a new row is appended, and
            // write then adds into that row. Two items for one part with stock 5 and -2 leave
            // Stock_ at 3.
            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }

            write(dsBuff, data);
            return true;
        } else if (dataItem instanceof MrpNumStockData) {
            // MRP quantities are ignored in batch mode.
            if (manage.isBatchMode()) {
                return false;
            }
            MrpNumStockData data = (MrpNumStockData) dataItem;
            if (virtualProduct.IsVirtual(data.getPartCode())) {
                return false;
            }
            DataRow cw = getCWData(data.getCwCode());
            if (cw == null) {
                throw new DataValidateException(String.format("仓别 %s 不存在！", data.getCwCode()));
            }
            if (cw.getInt("RepairedCW_") != 0 && cw.getInt("RepairedCW_") != 4) {
                return false;
            }
            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }
            dsBuff.setValue("PurNum_", dsBuff.getDouble("PurNum_") + data.getPurNum());// //采购在途
            dsBuff.setValue("OrdNum_", dsBuff.getDouble("OrdNum_") + data.getOrdNum());// //销售数量
            dsBuff.setValue("MakeNum_", dsBuff.getDouble("MakeNum_") + data.getMakeNum());// //委外加工数量
            dsBuff.setValue("SurNum_", dsBuff.getDouble("SurNum_") + data.getSurNum());// //转储在途数量
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());// //拣货数量
            dsBuff.setValue("PlanNum_", dsBuff.getDouble("PlanNum_") + data.getPlanNum());// //生产计划在制数量

            return true;
        }
        return false;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // In any other month update does nothing, and save returns for the same reason.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            if (dsBuff.size() == 0) {
                return;
            }
            // The buffered codes limit the PartStock query to the parts touched in this run.
            ArrayList<String> keys = new ArrayList<>();
            dsBuff.first();
            while (dsBuff.fetch()) {
                keys.add(dsBuff.getString("Code_"));
            }

            BuildQuery f = new BuildQuery(manage);
            f.add("select * from %s", "PartStock");
            f.byField("CorpNo_", manage.getCorpNo());
            f.byRange("Code_", keys.toArray(new String[keys.size()]));
            dsBook = f.open();
            dsBook.setBatchSave(true);

            // Pairs PartStock rows with buffer rows by Code_. A buffered part that has no
            // PartStock row raises PartNotFindException.
            SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
            sync.execute((src, tar) -> {
                if (src == null) {
                    throw new PartNotFindException(tar.getString("Code_"));
                } else if (tar == null) {
                    throw new WorkingException("不应该发生的现象！");
                } else {
                    // The checks run before edit and write, so they compare the stored figures
                    // with the buffered change before the change is added.
                    checkStockNums(dsBook, dsBuff);
                    dsBook.edit();
                    write(dsBook, dsBuff);
                    dsBook.setValue("PurNum_", dsBook.getDouble("PurNum_") + dsBuff.getDouble("PurNum_"));// //采购在途
                    dsBook.setValue("OrdNum_", dsBook.getDouble("OrdNum_") + dsBuff.getDouble("OrdNum_"));// //销售数量
                    dsBook.setValue("MakeNum_", dsBook.getDouble("MakeNum_") + dsBuff.getDouble("MakeNum_"));// //委外加工数量
                    // The buffered SurNum_ is added to the Surplus_ column, and Surplus_ is what
                    // available stock is later reduced by.
                    dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("SurNum_"));// //转储在途数量
                    dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_"));// //拣货数量
                    dsBook.setValue("PlanNum_", dsBook.getDouble("PlanNum_") + dsBuff.getDouble("PlanNum_"));// //生产计划在制数量

                }
            });
            // With an error list attached, shortages from every part are gathered during the sync
            // and raised here as one DataValidateException.
            if (err != null) {
                try {
                    err.checkErrors();
                } catch (ErrorListException e) {
                    throw new DataValidateException(e.getMessage());
                }
            }
        }
    }

    @Override
    public void save() {
        if (dsBook == null)
            return;
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            return;

        // In preview, the loaded rows are discarded and nothing is posted.
        if (manage.isPreviewUpdate()) {
            // 预览模式只清除数据，不保存
            dsBook.clear();
            return;
        }
        // The before-post adjustments apply only outside batch mode.
        if (!manage.isBatchMode()) {
            dsBook.onBeforePost(ds -> {
                double stock = ds.getDouble("Stock_");
                double purNum = ds.getDouble("PurNum_");
                double dullStock = ds.getDouble("DullStock_");
                double makeNum = ds.getDouble("MakeNum_");
                // 委外在途不允许为负数
                if (makeNum < 0) {
                    ds.setValue("MakeNum_", 0);
                }
                // 积压库存不超过现有库存+采购在途
                if (dullStock > stock + purNum) {
                    // For example, Stock_ 10, PurNum_ 5 and DullStock_ 20 give DullStock_ 15.
                    ds.setValue("DullStock_", stock + purNum);
                }
                // 可用库存来自
                // 现有（当前）库存-已预售库存，公式：可用库存(AvaiStock_)=Stock_-Surplus_
                double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                // Reads Stock_ again after the earlier adjustments. With Stock_ 10 and Surplus_ 4,
                // AvaiStock_ becomes 6.
                ds.setValue("AvaiStock_", avaiStock);
                GetStockTotal.clear(manage, ds.getString("Code_"));
            });
        }

        dsBook.save();
        // Clearing after posting means a second save call has no rows left to post.
        dsBook.clear();
    }

    /**
     * Adds every movement quantity and amount of one StockData into the current row of ds. It
     * covers the same columns that the other write later adds onto PartStock.
     */
    private void write(DataSet ds, StockData data) {
        ds.setValue("Stock_", ds.getDouble("Stock_") + data.getStock());// //账面库存
        ds.setValue("InNum_", ds.getDouble("InNum_") + data.getInNum());// //入库数量
        ds.setValue("InAmount_", ds.getDouble("InAmount_") + data.getInAmount());// //入库金额
        ds.setValue("InRetNum_", ds.getDouble("InRetNum_") + data.getInRetNum());// //入库退回数量
        ds.setValue("InRetAmount_", ds.getDouble("InRetAmount_") + data.getInRetAmount());// //入库退货金额
        ds.setValue("OutNum_", ds.getDouble("OutNum_") + data.getOutNum());// //出库数量
        ds.setValue("OutAmount_", ds.getDouble("OutAmount_") + data.getOutAmount());// //出库金额
        ds.setValue("AdjuNum_", ds.getDouble("AdjuNum_") + data.getAdjuNum());// //调整数量
        ds.setValue("AdjuAmount_", ds.getDouble("AdjuAmount_") + data.getAdjuAmount());// //调整金额
        ds.setValue("BRNum_", ds.getDouble("BRNum_") + data.getBrNum());// //盘赢数量
        ds.setValue("BRAmount_", ds.getDouble("BRAmount_") + data.getBrAmount());// //盘赢金额
        ds.setValue("OutRetNum_", ds.getDouble("OutRetNum_") + data.getOutRetNum());// //出库退回数量
        ds.setValue("OutRetAmount_", ds.getDouble("OutRetAmount_") + data.getOutRetAmount());// //退货金额
        ds.setValue("AHNum_", ds.getDouble("AHNum_") + data.getAhNum());// //辅助入库/盘点减少数量
        ds.setValue("AHAmount_", ds.getDouble("AHAmount_") + data.getAhAmount());// //辅助入库/盘点减少金额
        ds.setValue("ALNum_", ds.getDouble("ALNum_") + data.getAlNum());// //辅助出库/盘点增加数量
        ds.setValue("ALAmount_", ds.getDouble("ALAmount_") + data.getAlAmount());// //辅助出库/盘点增加金额
    }

    /**
     * Adds the buffer row's movement columns onto the current PartStock row, which must already be
     * in edit state. The MRP quantities are added separately in update.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("Stock_", dsBook.getDouble("Stock_") + dsBuff.getDouble("Stock_"));// //账面库存
        dsBook.setValue("InNum_", dsBook.getDouble("InNum_") + dsBuff.getDouble("InNum_"));// //入库数量
        dsBook.setValue("InAmount_", dsBook.getDouble("InAmount_") + dsBuff.getDouble("InAmount_"));// //入库金额
        dsBook.setValue("InRetNum_", dsBook.getDouble("InRetNum_") + dsBuff.getDouble("InRetNum_"));// //入库退回数量
        dsBook.setValue("InRetAmount_", dsBook.getDouble("InRetAmount_") + dsBuff.getDouble("InRetAmount_"));// //入库退货金额
        dsBook.setValue("OutNum_", dsBook.getDouble("OutNum_") + dsBuff.getDouble("OutNum_"));// //出库数量
        dsBook.setValue("OutAmount_", dsBook.getDouble("OutAmount_") + dsBuff.getDouble("OutAmount_"));// //出库金额
        dsBook.setValue("AdjuNum_", dsBook.getDouble("AdjuNum_") + dsBuff.getDouble("AdjuNum_"));// //调整数量
        dsBook.setValue("AdjuAmount_", dsBook.getDouble("AdjuAmount_") + dsBuff.getDouble("AdjuAmount_"));// //调整金额
        dsBook.setValue("BRNum_", dsBook.getDouble("BRNum_") + dsBuff.getDouble("BRNum_"));// //盘赢数量
        dsBook.setValue("BRAmount_", dsBook.getDouble("BRAmount_") + dsBuff.getDouble("BRAmount_"));// //盘赢金额
        dsBook.setValue("OutRetNum_", dsBook.getDouble("OutRetNum_") + dsBuff.getDouble("OutRetNum_"));// //出库退回数量
        dsBook.setValue("OutRetAmount_", dsBook.getDouble("OutRetAmount_") + dsBuff.getDouble("OutRetAmount_"));// //退货金额
        dsBook.setValue("AHNum_", dsBook.getDouble("AHNum_") + dsBuff.getDouble("AHNum_"));// //辅助入库/盘点减少数量
        dsBook.setValue("AHAmount_", dsBook.getDouble("AHAmount_") + dsBuff.getDouble("AHAmount_"));// //辅助入库/盘点减少金额
        dsBook.setValue("ALNum_", dsBook.getDouble("ALNum_") + dsBuff.getDouble("ALNum_"));// //辅助出库/盘点增加数量
        dsBook.setValue("ALAmount_", dsBook.getDouble("ALAmount_") + dsBuff.getDouble("ALAmount_"));// //辅助出库/盘点增加金额
    }

    /**
     * Returns description and spec joined by a comma, used in shortage messages; a missing
     * PartInfo row raises PartNotFindException.
     */
    private String getDescSpec(String partCode) throws PartNotFindException {
        BuildQuery f = new BuildQuery(manage);
        f.add("select Desc_,Spec_ from %s", "PartInfo");
        f.byField("CorpNo_", manage.getCorpNo());
        f.byField("Code_", partCode);
        MysqlQuery ds = f.open();
        if (ds.eof())
            throw new PartNotFindException(partCode);
        return ds.getString("Desc_") + "," + ds.getString("Spec_");
    }

    public ErrorListException getErr() {
        return err;
    }

    public StockTaskTotalBook setErr(ErrorListException err) {
        this.err = err;
        return this;
    }

    private DataRow getCWData(String cwCode) {
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,RepairedCW_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        // Returns null for an unknown warehouse code, which enroll turns into a validation error.
        return dsCWList.lookup("CWCode_", cwCode);
    }

    private void checkStockNums(MysqlQuery dsBook, DataSet dsBuff) throws DataException, PartNotFindException {
        String partCode = dsBook.getString("Code_");
        if (enableStockLessControl) {
            // The buffered change is rounded to four decimals, and only a net decrease is checked.
            // With stored stock 3 and a change of -5, the result 3 - 5 = -2 is below zero and a
            // message is produced.
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_"), -4);
            double stock = dsBook.getDouble("Stock_");
            // 库存不足检查
            if (diffNum < 0 && stock + diffNum < 0) {
                String msg = String.format("商品 %s(%s)当前总库存为 %s，扣减库存 %s后将变成负数\r\n", getDescSpec(partCode),
                        partCode, stock, -diffNum);
                // Without an error list, the first shortage aborts the update immediately.
                if (this.err == null) {
                    throw new DataValidateException(msg);
                } else {
                    this.err.add(msg);
                }
            }
        }
        if (enableAvailableStock) {
            // Available stock is Stock_ minus Surplus_, and the buffered change is Stock_ minus
            // SurNum_. With stored 10 and 4 (available 6) and buffered -5 and 2 (change -7), the
            // result is -1 and the check fails.
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_") - dsBuff.getDouble("SurNum_"), -4);
            double stock = Utils.roundTo(dsBook.getDouble("Stock_") - dsBook.getDouble("Surplus_"), -4);
            // 可用库存不足检查
            if (diffNum < 0 && stock + diffNum < 0) {
                String msg = String.format("商品 %s(%s)当前可用库存为 %s 扣减库存 %s后将变成负数\r\n", getDescSpec(partCode),
                        partCode, stock, -diffNum);
                if (this.err == null) {
                    throw new DataValidateException(msg);
                } else {
                    this.err.add(msg);
                }
            }
        }
    }
}
