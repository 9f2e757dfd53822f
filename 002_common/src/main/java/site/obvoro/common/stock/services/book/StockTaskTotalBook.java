/*
 * Books stock movements into the per-part totals of the PartStock table, but only when the book
 * month is the current month. After init and ready, each enroll call adds one StockData or
 * MrpNumStockData entry into an in-memory buffer with one row per part code, skipping virtual
 * parts and warehouses whose RepairedCW_ is neither 0 nor 4. update then loads the matching
 * PartStock rows, checks the optional negative-stock rules and adds the buffered deltas. save
 * writes those rows, applying clamps and refreshing available stock outside batch mode. Stock-rule
 * violations either throw at once or, when an error list is set, are gathered and raised together
 * at the end of update.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;

import site.obvoro.common.admin.other.exception.ErrorListException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

//实时改变库存数量
public class StockTaskTotalBook implements UpdateBook {
    private BatchManager manage;
    /**
     * PartStock rows opened by update and written and cleared by save; it stays null until an
     * update runs in the current month, so save does nothing before that.
     */
    private MysqlQuery dsBook;
    /**
     * Buffer of deltas keyed by Code_, one row per part; it is created in ready, so ready must run
     * before the first enroll.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * Optional collector for stock-rule messages; while null, the first violation throws.
     */
    private ErrorListException err = null;
    private boolean enableStockLessControl;
    private boolean enableAvailableStock;
    /**
     * Warehouse list for the corporation, loaded on first lookup and then reused for the life of
     * this instance.
     */
    private MysqlQuery dsCWList;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        // Only the exact value "on" turns the negative-total-stock check on; any other value
        // leaves it off.
        this.enableStockLessControl = "on".equals(Application.getBean(EnableStockLessControl.class).getValue(manage));
        // The option value is trimmed and must equal "1" to turn on the negative-available-stock
        // check.
        this.enableAvailableStock = "1".equals(Application.getBean(AvailableStockOption.class).getValue(manage).trim());
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // An existing buffer is kept, so repeated ready calls do not drop deltas that are already
        // enrolled.
        if (dsBuff == null)
            dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws DataException {
        // 累加各种数量与金额
        if (dataItem instanceof StockData) {
            StockData data = (StockData) dataItem;
            // 测试是否是虚拟件
            if (virtualProduct.IsVirtual(data.getPartCode())) {
                return false;
            }
            //判断是属于良品仓
            DataRow cw = getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(String.format(Lang.as("仓别 %s 不存在！"), data.getCwCode()));
            // Only warehouses with RepairedCW_ 0 or 4 count toward the totals; an entry for a
            // warehouse with RepairedCW_ 1, for example, is ignored.
            if (cw.getInt("RepairedCW_") != 0 && cw.getInt("RepairedCW_") != 4) {
                return false;
            }

            // locate leaves the cursor on the part's existing row, so write adds to it; a new part
            // gets a fresh row first.
            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }
            write(dsBuff, data);
            return true;
        }
        if (dataItem instanceof MrpNumStockData) {
            //如果是批号模式
            if (manage.isBatchMode())
                return false;
            MrpNumStockData mrpData = (MrpNumStockData) dataItem;
            // 测试是否是虚拟件
            if (virtualProduct.IsVirtual(mrpData.getPartCode())) {
                return false;
            }
            //判断是属于良品仓
            DataRow cw = getCWData(mrpData.getCwCode());
            if (cw == null)
                throw new DataValidateException(String.format(Lang.as("仓别 %s 不存在！"), mrpData.getCwCode()));
            if (cw.getInt("RepairedCW_") != 0 && cw.getInt("RepairedCW_") != 4) {
                return false;
            }

            if (!dsBuff.locate("Code_", mrpData.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", mrpData.getPartCode());
            }
            // The MRP quantities are summed here directly rather than through write, and update
            // applies them to PartStock one by one.
            dsBuff.setValue("PurNum_", dsBuff.getDouble("PurNum_") + mrpData.getPurNum()); // 采购未入
            dsBuff.setValue("OrdNum_", dsBuff.getDouble("OrdNum_") + mrpData.getOrdNum()); // 在单数量
            dsBuff.setValue("MakeNum_", dsBuff.getDouble("MakeNum_") + mrpData.getMakeNum()); // 生产中量
            dsBuff.setValue("SurNum_", dsBuff.getDouble("SurNum_") + mrpData.getSurNum()); // 销售剩余
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + mrpData.getPickNum()); // 待领数量
            dsBuff.setValue("PlanNum_", dsBuff.getDouble("PlanNum_") + mrpData.getPlanNum()); // 委外未回
            return true;
        }
        return false;
    }

    @Override
    public void update() throws DataException {
        // Past book months are skipped entirely, so PartStock only receives movements while the
        // book month is the current year-month.
        if (manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            // 没有待更新的零件
            if (dsBuff.size() == 0)
                return;

            // 根据零件编号查询需要修改的库存库存资料
            ArrayList<String> keys = new ArrayList<>();
            dsBuff.first();
            while (dsBuff.fetch()) {
                keys.add(dsBuff.getString("Code_"));
            }

            // 处理库存资料累积
            BuildQuery f = new BuildQuery(manage);
            f.add("select * from %s", "PartStock");
            f.byField("CorpNo_", manage.getCorpNo());
            // A single query loads the PartStock rows for every buffered part code.
            f.byRange("Code_", keys.toArray(new String[]{}));
            dsBook = f.open();
            // Batch save defers the database writes until save is called.
            dsBook.setBatchSave(true);

            SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
            sync.execute((src, tar) -> {
                // 由于BuffTable.Code_有可能在库存资料中不存在，所以需要进行判断
                if (src == null) {
                    throw new PartNotFindException(tar.getString("Code_"));
                }
                if (tar == null) {
                    throw new WorkingException(Lang.as("不应该发生的现象！"));
                }
                // The check runs before the deltas are added, so it compares the stored totals
                // with the pending change.
                checkStockNums(dsBook, dsBuff);

                // 计算最终库存数量
                dsBook.edit();
                write(dsBook, dsBuff);
                dsBook.setValue("PurNum_", dsBook.getDouble("PurNum_") + dsBuff.getDouble("PurNum_")); // 采购未入
                dsBook.setValue("OrdNum_", dsBook.getDouble("OrdNum_") + dsBuff.getDouble("OrdNum_")); // 在单数量
                dsBook.setValue("MakeNum_", dsBook.getDouble("MakeNum_") + dsBuff.getDouble("MakeNum_")); // 生产中量
                // The buffer's SurNum_ total is added into the book's Surplus_ column.
                dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("SurNum_")); // 销售剩余
                dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_")); // 待领数量
                dsBook.setValue("PlanNum_", dsBook.getDouble("PlanNum_") + dsBuff.getDouble("PlanNum_")); // 委外未回
            });
            // Messages gathered during the sync are raised together here as one
            // DataValidateException.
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
        // A preview update discards the computed rows without writing them.
        if (manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }
        // The clamps and the cache clearing below apply only outside batch mode.
        if (!manage.isBatchMode()) {
            dsBook.onBeforePost(ds -> {
                double stock = ds.getDouble("Stock_");
                double purNum = ds.getDouble("PurNum_");
                double dullStock = ds.getDouble("DullStock_");
                double makeNum = ds.getDouble("MakeNum_");
                // 设定制造数量为非负数；
                if (makeNum < 0)
                    ds.setValue("MakeNum_", 0);
                // 设定呆滞库存不能高于当前确认库存量；
                if (dullStock > stock + purNum)
                    ds.setValue("DullStock_", stock + purNum);
                // 重算可用库存；
                double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                ds.setValue("AvaiStock_", avaiStock);

                // 清除库存缓存
                GetStockTotal.clear(manage, ds.getString("Code_"));
            });
        }
        // Rows are cleared after saving, so a second save writes nothing again.
        dsBook.save();
        dsBook.clear();
    }

    /**
     * Adds the quantity and amount fields of one stock entry to the buffer row at the cursor.
     */
    private void write(DataSet ds, StockData data) {
        ds.setValue("Stock_", ds.getDouble("Stock_") + data.getStock()); // 最终库存
        ds.setValue("InNum_", ds.getDouble("InNum_") + data.getInNum()); // 入库数量
        ds.setValue("InAmount_", ds.getDouble("InAmount_") + data.getInAmount()); // 入库总额
        ds.setValue("InRetNum_", ds.getDouble("InRetNum_") + data.getInRetNum()); // 入退库量
        ds.setValue("InRetAmount_", ds.getDouble("InRetAmount_") + data.getInRetAmount()); // 入退库总额
        ds.setValue("OutNum_", ds.getDouble("OutNum_") + data.getOutNum()); // 出库数量
        ds.setValue("OutAmount_", ds.getDouble("OutAmount_") + data.getOutAmount()); // 出库总额
        ds.setValue("AdjuNum_", ds.getDouble("AdjuNum_") + data.getAdjuNum()); // 调整数量
        ds.setValue("AdjuAmount_", ds.getDouble("AdjuAmount_") + data.getAdjuAmount()); // 调整总额
        ds.setValue("BRNum_", ds.getDouble("BRNum_") + data.getBrNum()); // 盘点盈亏数量
        ds.setValue("BRAmount_", ds.getDouble("BRAmount_") + data.getBrAmount()); // 盘点盈亏总额
        ds.setValue("OutRetNum_", ds.getDouble("OutRetNum_") + data.getOutRetNum()); // 出退库量
        ds.setValue("OutRetAmount_", ds.getDouble("OutRetAmount_") + data.getOutRetAmount()); // 出退库总额
        ds.setValue("AHNum_", ds.getDouble("AHNum_") + data.getAhNum()); // 调货入库数量
        ds.setValue("AHAmount_", ds.getDouble("AHAmount_") + data.getAhAmount()); // 调货入库总额
        ds.setValue("ALNum_", ds.getDouble("ALNum_") + data.getAlNum()); // 调货出库数量
        ds.setValue("ALAmount_", ds.getDouble("ALAmount_") + data.getAlAmount()); // 调货出库总额
    }

    /**
     * Adds the buffered deltas of the current part to the stored totals of the matching PartStock
     * row, which must already be in edit state.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("Stock_", dsBook.getDouble("Stock_") + dsBuff.getDouble("Stock_")); // 最终库存
        dsBook.setValue("InNum_", dsBook.getDouble("InNum_") + dsBuff.getDouble("InNum_")); // 入库数量
        dsBook.setValue("InAmount_", dsBook.getDouble("InAmount_") + dsBuff.getDouble("InAmount_")); // 入库总额
        dsBook.setValue("InRetNum_", dsBook.getDouble("InRetNum_") + dsBuff.getDouble("InRetNum_")); // 入退库量
        dsBook.setValue("InRetAmount_", dsBook.getDouble("InRetAmount_") + dsBuff.getDouble("InRetAmount_")); // 入退库总额
        dsBook.setValue("OutNum_", dsBook.getDouble("OutNum_") + dsBuff.getDouble("OutNum_")); // 出库数量
        dsBook.setValue("OutAmount_", dsBook.getDouble("OutAmount_") + dsBuff.getDouble("OutAmount_")); // 出库总额
        dsBook.setValue("AdjuNum_", dsBook.getDouble("AdjuNum_") + dsBuff.getDouble("AdjuNum_")); // 调整数量
        dsBook.setValue("AdjuAmount_", dsBook.getDouble("AdjuAmount_") + dsBuff.getDouble("AdjuAmount_")); // 调整总额
        dsBook.setValue("BRNum_", dsBook.getDouble("BRNum_") + dsBuff.getDouble("BRNum_")); // 盘点盈亏数量
        dsBook.setValue("BRAmount_", dsBook.getDouble("BRAmount_") + dsBuff.getDouble("BRAmount_")); // 盘点盈亏总额
        dsBook.setValue("OutRetNum_", dsBook.getDouble("OutRetNum_") + dsBuff.getDouble("OutRetNum_")); // 出退库量
        dsBook.setValue("OutRetAmount_", dsBook.getDouble("OutRetAmount_") + dsBuff.getDouble("OutRetAmount_")); // 出退库总额
        dsBook.setValue("AHNum_", dsBook.getDouble("AHNum_") + dsBuff.getDouble("AHNum_")); // 调货入库数量
        dsBook.setValue("AHAmount_", dsBook.getDouble("AHAmount_") + dsBuff.getDouble("AHAmount_")); // 调货入库总额
        dsBook.setValue("ALNum_", dsBook.getDouble("ALNum_") + dsBuff.getDouble("ALNum_")); // 调货出库数量
        dsBook.setValue("ALAmount_", dsBook.getDouble("ALAmount_") + dsBuff.getDouble("ALAmount_")); // 调货出库总额
    }

    /**
     * Builds the "Desc,Spec" text used in stock-rule messages and throws PartNotFindException when
     * PartInfo has no row for the part.
     */
    private String getDescSpec(String partCode) throws PartNotFindException {
        MysqlQuery ds = new MysqlQuery(manage);
        ds.add("select Desc_,Spec_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", manage.getCorpNo(), partCode);
        ds.open();
        if (ds.eof()) {
            throw new PartNotFindException(partCode);
        }
        return ds.getString("Desc_") + "," + ds.getString("Spec_");
    }

    public ErrorListException getErr() {
        return err;
    }

    /**
     * Returns this so calls can be chained; setting a list makes violations collect instead of
     * throwing at once.
     */
    public StockTaskTotalBook setErr(ErrorListException err) {
        this.err = err;
        return this;
    }

    /**
     * Returns null for an unknown warehouse code, which enroll turns into a DataValidateException.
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

    private void checkStockNums(MysqlQuery dsBook, DataSet dsBuff) throws DataException, PartNotFindException {
        String partCode = dsBook.getString("Code_");
        //不能出现超库存
        if (enableStockLessControl) {
            // Only decreases are checked: with a stored Stock_ of 5 and a delta of -8, the result
            // of -3 is rejected and the message reports a deduction of 8.
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_"), -4);
            double stock = dsBook.getDouble("Stock_");
            if (diffNum < 0 && (stock + diffNum) < 0) {
                String msg = String.format(Lang.as("商品 %s(%s)当前总库存为 %s，扣减库存 %s后将变成负数%s"), getDescSpec(partCode), partCode, stock, -diffNum, "\r\n");
                // Without a collector the first violation throws; with one, the message is
                // recorded and the checks go on.
                if (err == null)
                    throw new DataValidateException(msg);
                err.add(msg);
            }
        }
        //不能出现超可用库存
        if (enableAvailableStock) {
            // Available stock is Stock minus Surplus. For example, a stored 10 - 6 = 4 and a delta
            // of -3 - 2 = -5 give -1, which is rejected.
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_") - dsBuff.getDouble("SurNum_"), -4);
            double stock = Utils.roundTo(dsBook.getDouble("Stock_") - dsBook.getDouble("Surplus_"), -4);
            if (diffNum < 0 && (stock + diffNum) < 0) {
                String msg = String.format(Lang.as("商品 %s(%s)当前可用库存为 %s 扣减库存 %s后将变成负数%s"), getDescSpec(partCode), partCode, stock, -diffNum, "\r\n");
                if (err == null)
                    throw new DataValidateException(msg);
                err.add(msg);
            }
        }
    }
}
